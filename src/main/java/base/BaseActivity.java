package base;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selrezo.app.R;

/**
 * The screens' base. A screen names itself and may hand over its content, either as a view
 * (getContentView) or as a layout (getLayoutResId); onCreate sets it, the view first. A screen
 * that sets its own content returns neither.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected String getScreenName() {
        return getClass().getSimpleName();
    }

    protected String getLogTag() {
        return getClass().getSimpleName();
    }

    protected Integer getLayoutResId() {
        return null;
    }

    protected View getContentView() {
        return null;
    }

    private Toast serverDownToast;

    /** The server answered 502/503 (ApiRequestHandler): told until a later call succeeds. */
    public void showServerDown() {
        hideServerDown();
        serverDownToast = Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_LONG);
        serverDownToast.show();
    }

    public void hideServerDown() {
        if (serverDownToast != null) {
            serverDownToast.cancel();
            serverDownToast = null;
        }
    }

    /** Shows the screen's title in its action bar. */
    public void setTitleText(String title) {
        setTitle(title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = getContentView();
        if (contentView != null) {
            setContentView(contentView);
        } else {
            Integer layoutResId = getLayoutResId();
            if (layoutResId != null) {
                setContentView(layoutResId);
            }
        }
    }
}
