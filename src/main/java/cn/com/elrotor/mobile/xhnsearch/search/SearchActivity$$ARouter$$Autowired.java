/*
 * Fills SearchActivity's type field: inject casts the target and copies the launching intent's
 * "type" int extra into it, keeping the field's current value as the default when the extra is
 * absent.
 */
package cn.com.elrotor.mobile.xhnsearch.search;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SearchActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SearchActivity substitute = (SearchActivity) target;
    substitute.type = substitute.getIntent().getIntExtra("type", substitute.type);
  }
}
