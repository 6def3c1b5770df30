/*
 * Gates the app behind a sign-in against the office API and then hands off to
 * EmployeeListActivity. Each button builds a Retrofit call with the API key from resources and the
 * trimmed mobile number, and callOffice runs it. The flag passed with each call decides whether a
 * reply of 1 means a code was sent or the user is signed in. Only a successful sign-in stores
 * cachedPhone; later launches skip the form when it is set, and the directory uses it to find the
 * user's own record.
 */
package apps.orangebd.orangebdedirectory.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import apps.orangebd.orangebdedirectory.R;
import apps.orangebd.orangebdedirectory.Retrofit.OfficeService;
import apps.orangebd.orangebdedirectory.Retrofit.RetrofitClass;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The launcher. Signs in with a one-time code sent to the mobile number, or with the number and a
 * password; the office API answers 1 on success. The signed-in number is kept as cachedPhone, and
 * while it is kept the directory opens straight away.
 */
public class LoginActivity extends AppCompatActivity {

    private EditText mobileEdtId, otpEdtId;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = getSharedPreferences("logincache", MODE_PRIVATE);
        // Checked before setContentView, so a signed-in user never sees the form. Any stored value
        // other than the fallback counts as signed in.
        if (!sharedPreferences.getString("cachedPhone", "DEFAULT").equals("DEFAULT")) {
            openDirectory();
            return;
        }
        setContentView(R.layout.activity_login);

        mobileEdtId = findViewById(R.id.mobileEdtId);
        otpEdtId = findViewById(R.id.otpEdtId);
        Button sendOtpBtnId = findViewById(R.id.sendOtpBtnId);
        Button verifyOtpBtnId = findViewById(R.id.verifyOtpBtnId);
        Button passwordLoginBtnId = findViewById(R.id.passwordLoginBtnId);
        String key = getString(R.string.office_api_key);

        sendOtpBtnId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // false: a success here only reports that a code was sent, and nothing is stored.
                callOffice(officeService().GetOtpForLogin(key, mobile()), false);
            }
        });
        verifyOtpBtnId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callOffice(officeService().SentOtpForLogin(key, mobile(), otpEdtId.getText().toString()), true);
            }
        });
        passwordLoginBtnId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The password is read from the same field as the one-time code.
                callOffice(officeService().UserLogin(key, mobile(), otpEdtId.getText().toString()), true);
            }
        });
    }

    private OfficeService officeService() {
        return RetrofitClass.getRetrofitInstance().create(OfficeService.class);
    }

    private String mobile() {
        return mobileEdtId.getText().toString().trim();
    }

    /**
     * Retrofit calls back on the main thread only on Android's own VM, so the reply is handled
     * through runOnUiThread.
     */
    private void callOffice(Call<Integer> call, boolean signsIn) {
        // The number is read when the call starts, so editing the field while the reply is pending
        // does not change what gets cached.
        String mobile = mobile();
        call.enqueue(new Callback<Integer>() {
            @Override
            public void onResponse(Call<Integer> call, Response<Integer> response) {
                // A non-2xx reply has a null body, and any value other than 1 means failure.
                // Comparing from Integer.valueOf(1) keeps a null body from throwing.
                boolean success = Integer.valueOf(1).equals(response.body());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (success && signsIn) {
                            // Written before openDirectory, so EmployeeListActivity already finds
                            // the number when it reads the preferences.
                            sharedPreferences.edit().putString("cachedPhone", mobile).apply();
                            openDirectory();
                        } else if (success) {
                            toast("A code was sent to " + mobile);
                        } else {
                            toast(signsIn ? "Wrong code or password" : "Could not send a code to " + mobile);
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call<Integer> call, Throwable t) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        toast("Could not reach the office server");
                    }
                });
            }
        });
    }

    private void toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    private void openDirectory() {
        startActivity(new Intent(this, EmployeeListActivity.class));
        // finish removes the login screen, so pressing Back in the directory leaves the app
        // instead of returning here.
        finish();
    }
}
