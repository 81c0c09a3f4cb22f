/*
 * Form screen for a name and an ID number, submitted through YHLogin.realNameVerify. The static
 * show and force methods record the host activity and a mode, 0 or 1, before starting the screen;
 * the mode picks the default tip text when no msg extra is given. Cancel, back and a successful
 * verification each call YHRealNameManager.onRealOver with the host activity so the manager clears
 * its flags and checks again; a failed verification keeps the screen open and shows an error
 * toast.
 */
package com.pririzo.loginlib.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pririzo.loginlib.R;
import com.pririzo.loginlib.YHLogin;
import com.pririzo.loginlib.YHRealNameManager;
import com.pririzo.loginlib.callback.YHLoginCallback;
import com.pririzo.loginlib.response.YHLoginResponse;

public class RealNameActivity extends Activity {
    String msg = null;
    /**
     * 0 from show, 1 from force; static and read in onCreate, so it must be set before the screen
     * starts.
     */
    static int operationCode;
    /**
     * Activity that opened the screen, passed on to onRealOver; static, so the last caller wins.
     */
    static Activity inActivity;
    Activity mThis;
    boolean isfinishVerify;

    static String TAG = "YHLogin-YHRealNameActivity";

    /**
     * A non-null msg replaces the default tip text.
     */
    public static void show(Activity activity, String msg) {
        inActivity = activity;
        operationCode = 0;
        Intent intent = new Intent(activity, RealNameActivity.class);
        intent.putExtra("msg", msg);
        activity.startActivity(intent);
    }
    public static void show(Activity activity) {
        inActivity = activity;
        operationCode = 0;
        activity.startActivity(new Intent(activity, RealNameActivity.class));
    }

    public static void force(Activity activity, String msg) {
        inActivity = activity;
        operationCode = 1;
        Intent intent = new Intent(activity, RealNameActivity.class);
        intent.putExtra("msg", msg);
        activity.startActivity(intent);
    }

    public static void force(Activity activity) {
        inActivity = activity;
        operationCode = 1;
        activity.startActivity(new Intent(activity, RealNameActivity.class));
    }


    private TextView tipText;
    private Button okButton;
    private Button cancelButton;
    private EditText nameEditText;
    private EditText idEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        msg = getIntent().getStringExtra("msg");
        mThis = this;
        isfinishVerify = false;

        setContentView(R.layout.activity_real_name);
        tipText = findViewById(R.id.textView_real_tips);
        okButton = findViewById(R.id.button_real_ok);
        nameEditText = findViewById(R.id.editText_real_name);
        idEditText = findViewById(R.id.editText_real_id);
        cancelButton = findViewById(R.id.button_cancel);

        // 设置提示信息
        if (msg == null) {
            // With no msg, mode 1 shows the real_name_verify text and any other mode shows
            // real_name_tip.
            switch (operationCode) {
                case 0:
                    tipText.setText(R.string.real_name_tip);
                    break;
                case 1:
                    tipText.setText(R.string.real_name_verify);
                    break;
                default:
                    tipText.setText(R.string.real_name_tip);
                    break;
            }
        }else{
            tipText.setText(msg);
        }

        // Closes the screen, then lets the manager clear its flags and re-check.
        cancelButton.setOnClickListener(view -> {
                    mThis.finish();
                    YHRealNameManager.getInstance().onRealOver(RealNameActivity.inActivity);
                }
        );
        okButton.setOnClickListener(view -> {


            // Only lengths are checked: an 18-character ID with a 2-character name is sent, while
            // a 16-character ID only shows the format toast and sends nothing.
            if (idEditText.getText().length() >= 17 && nameEditText.getText().length() >= 2) {
                YHLogin.getInstance().realNameVerify(nameEditText.getText().toString(), idEditText.getText().toString(), new YHLoginCallback() {
                    @Override
                    public void onSuccess(YHLoginResponse yhLoginResponse) {
                        // The toast and finish are wrapped in runOnUiThread so they work on
                        // whichever thread the callback arrives.
                        runOnUiThread(() -> Toast.makeText(RealNameActivity.this, "实名认证成功", Toast.LENGTH_LONG).show());
                        // The manager re-check runs before this screen finishes.
                        YHRealNameManager.getInstance().onRealOver(RealNameActivity.inActivity);
                        mThis.runOnUiThread(() -> {
                            finish();
                        });
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.d(TAG, "onError: " + e.getMessage());
                        runOnUiThread(() -> Toast.makeText(RealNameActivity.this, "error: " + e.getMessage(), Toast.LENGTH_LONG).show());
                    }
                });
            } else {
                Toast.makeText(this, "格式错误，请重新填写", Toast.LENGTH_LONG).show();
            }

        });
    }

    @Override
    public void onBackPressed() {
        // super finishes the screen; then the manager is told, the same as with cancel.
        super.onBackPressed();
        Log.d(TAG, "onBackPressed: ");
        YHRealNameManager.getInstance().onRealOver(RealNameActivity.inActivity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
