package apps.orangebd.orangebdedirectory;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import apps.orangebd.orangebdedirectory.Retrofit.RetrofitClass;
import apps.orangebd.orangebdedirectory.activity.EmployeeDetailsActivity;
import apps.orangebd.orangebdedirectory.activity.EmployeeListActivity;
import apps.orangebd.orangebdedirectory.additional_class.GlobalVar;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ClickUpStandIn;
import standin.OfficeStandIn;

/**
 * The host's part, shared by the start command and the tests: the stand-ins of stubs/ on
 * 127.0.0.1, the app pointed at them, and the sample loaded into the Firebase stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Host {
    protected ClickUpStandIn clickUp;
    protected OfficeStandIn office;
    protected Application app;

    @Before
    public void startStandIns() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the system makes the app's content providers (Picasso's) as its process starts;
        // Robolectric waits for their first use
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            app.getContentResolver().acquireContentProviderClient(provider.authority).close();
        }
        clickUp = new ClickUpStandIn(new File("stubs/sample/clickup.json"), app.getString(R.string.clickup_token));
        office = new OfficeStandIn(app.getString(R.string.office_api_key));
        GlobalVar.clickUpBASE_URL = clickUp.baseUrl();
        RetrofitClass.changeApiBaseUrl(office.baseUrl());
        // a new process: the app's statics as its classes first set them
        GlobalVar.gEmpList = new ArrayList<>();
        GlobalVar.isMyMsgSent = false;
        GlobalVar.isChatHistoryNotificationSent = false;
        String sample = Files.readString(Path.of("stubs/sample/employees.json"))
                .replace("{pictures}", clickUp.baseUrl().replace("api/v2/", ""));
        FirebaseDatabase.getInstance().getReference().setValue(new Gson().fromJson(sample, Map.class));
    }

    @After
    public void stopStandIns() {
        clickUp.stop();
        office.stop();
    }

    /** The SharedPreferences file the app signs in with. */
    protected SharedPreferences cache() {
        return app.getSharedPreferences("logincache", 0);
    }

    /** Signs in as Ana Rahman and opens the directory, which caches her name and key. */
    protected RecyclerView openDirectory() throws Exception {
        cache().edit().putString("cachedPhone", "01710000001").commit();
        return open(new Intent(app, EmployeeListActivity.class)).findViewById(R.id.my_recycler_view);
    }

    /** Taps the directory's row of an employee and opens the details screen it starts. */
    protected EmployeeDetailsActivity openDetails(int row) throws Exception {
        rows(openDirectory()).get(row).performClick();
        return open(shadowOf(app).getNextStartedActivity());
    }

    /** Opens the activity an intent names, as the system does when the app starts it. */
    protected static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        @SuppressWarnings("unchecked")
        T activity = (T) Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** The rows a list shows, laid out on a phone-sized screen. */
    protected static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    protected static List<String> texts(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) {
            texts.add(((TextView) row.findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** The value stored at a path of the Firebase stand-in. */
    protected static Object read(String path) {
        Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return value[0];
    }
}
