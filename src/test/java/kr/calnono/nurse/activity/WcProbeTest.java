package kr.calnono.nurse.activity;
import static org.robolectric.Shadows.shadowOf;
import android.os.Looper;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import kr.calnono.nurse.R;
import kr.calnono.nurse.model.Model;
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(instrumentedPackages = "kr.calnono.nurse")
public class WcProbeTest {
    @Test public void t() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100));
        TimerMilk m = Robolectric.setupActivity(TimerMilk.class);
        m.findViewById(R.id.ui_milk_left_ib).performClick();
        m.findViewById(R.id.ui_main_btn).performClick();
        System.out.println("PROBE app " + Model.getInstence().getMilkStartTime() + " test " + System.currentTimeMillis() + " sc " + android.os.SystemClock.currentThreadTimeMillis()+ " " + java.util.Calendar.getInstance().getTimeInMillis());
    }
}
