/*
 * Persists one column entry keyed by a caller-supplied type_id, with a display name and a sort
 * position.
 */
package cn.com.elrotor.mobile.zhengwu.db.table;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class ZhengwuOpenColumn implements Serializable {
   private static final long serialVersionUID = 5854697860793117923L;
   /**
    * id = true makes type_id the primary key without generation. The caller must set it before
    * create, and two entries with the same type_id map to one row.
    */
   @DatabaseField(id = true)
   private int type_id;
   @DatabaseField
   private String ClassCN = "";
   /**
    * Sort position kept by entries that never set one.
    */
   @DatabaseField
   private int orders = 99;

   public int getType_id() {
      return type_id;
   }

   public void setType_id(int t_id) {
      this.type_id = t_id;
   }

   public String getClassCN() {
      return ClassCN;
   }

   public void setClassCN(String ClassCN) {
      this.ClassCN = ClassCN;
   }

   public int getOrders() {
      return orders;
   }

   public void setOrders(int orders) {
      this.orders = orders;
   }

   public boolean equals(ZhengwuOpenColumn db) {
      return ClassCN.equals(db.ClassCN) && type_id == db.type_id;
   }

   /**
    * Unlike equals, this also requires the same orders, so a reordered column counts as changed
    * here but not there.
    */
   public boolean equalsWithOrder(ZhengwuOpenColumn db) {
      return ClassCN.equals(db.ClassCN) && type_id == db.type_id && orders == db.orders;
   }
}
