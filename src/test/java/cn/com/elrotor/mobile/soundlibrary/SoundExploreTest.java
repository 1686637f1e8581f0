package cn.com.elrotor.mobile.soundlibrary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.com.elrotor.mobile.network.HttpClient2;
import cn.com.elrotor.mobile.network.NetConfig;
import cn.com.elrotor.mobile.soundlibrary.entity.QingtingData;
import cn.com.elrotor.mobile.soundlibrary.entity.TodayNews;
import cn.com.elrotor.mobile.speech.VoicerSettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SoundExploreTest {
    static void run(long ms) {
        for (long t = 0; t < ms; t += 50) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    @Test
    public void speak() throws Exception {
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        AppCompatActivity a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        HttpClient2.init(a.getApplication(), false, "xhncloud", "1");
        NetConfig.offlineMode = true;
        VoicerSettings.init(a.getApplication());
        View root = View.inflate(a, cn.com.elrotor.mobile.xhnmedia.R.layout.fragment_audio, null);
        a.setContentView(root);
        List<TodayNews> news = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            TodayNews n = new TodayNews();
            n.ID = "" + i; n.Title = "标题" + i; n.Content = "内容很长。".repeat(30);
            news.add(n);
        }
        List<QingtingData> qt = new ArrayList<>();
        SoundPlayView p = new SoundPlayView(a, root, news, qt, 0);
        p.speakNews(0);
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run(50);
        TextView title = root.findViewById(R.id.sound_play_title);
        assertEquals("标题0", title.getText().toString());
        root.findViewById(R.id.sound_play_fl).performClick();
        run(3000);
        assertEquals("标题0", title.getText().toString());
        root.findViewById(R.id.sound_play_fl).performClick();
        run(3000);
        assertEquals("", title.getText().toString());

        QingtingData q = new QingtingData();
        q.id = 5; q.title = "节目"; q.duration = 100; q.file_path = "audio/5.m4a";
        qt.add(q);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100000, 0));
        p.setHost("127.0.0.1:1");
        p.playQingting(0);
        for (int i = 0; i < 50 && !"节目".equals(title.getText().toString()); i++) {
            Thread.sleep(20);
            run(50);
        }
        { java.lang.reflect.Field f = SoundPlayView.class.getDeclaredField("soundPlayer"); f.setAccessible(true); Object sp = f.get(p); java.lang.reflect.Field m = SoundPlayer.class.getDeclaredField("mediaPlayer"); m.setAccessible(true); android.media.MediaPlayer mp = (android.media.MediaPlayer) m.get(sp); System.out.println("MP state=" + shadowOf(mp).getState() + " ds=" + shadowOf(mp).getDataSource() + " playing=" + mp.isPlaying()); }
        System.out.println("toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals("节目", title.getText().toString());
        run(5000);
        Thread.sleep(1500);
        SeekBar sb = root.findViewById(R.id.seekbar);
        System.out.println("progress=" + sb.getProgress() + " max=" + sb.getMax());
        root.findViewById(R.id.sound_play_fl).performClick();
        run(100);
        System.out.println("after pause title=" + title.getText());
    }
}
