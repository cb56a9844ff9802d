/*
 * Makes a text label editable in place: touching it opens a full-width popup at the bottom of the
 * screen, holding an EditText filled with the current text and a Done button. Done copies the
 * edited text back, hides the keyboard and dismisses the popup. setTextFont swaps the typeface for
 * one loaded from an app asset.
 */
package mikey.pipframe.customImageView;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import mikey.photopip.pipphotoframe.R;

public class CustomTextView extends TextView implements View.OnTouchListener {
	Button btnDone;
	Context mContext;
	EditText edText;
	PopupWindow popupEditText;

	/**
	 * Every constructor keeps the context, which is later used to inflate the popup and look up
	 * system services, and registers the view as its own touch listener.
	 */
	public CustomTextView(Context context) {
		super(context);
		mContext = context;
		setOnTouchListener(this);
	}

	public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		setOnTouchListener(this);
	}

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View edtextView, MotionEvent event) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View viewAddtext = inflater.inflate(R.layout.popup_addtext, null);
		btnDone = (Button) viewAddtext.findViewById(R.id.btndone);
		edText = (EditText) viewAddtext.findViewById(R.id.ed_text);
		edText.setText(getText());
		// Puts the cursor after the last character, so typing appends to the existing text.
		edText.setSelection(edText.getText().length());

		// The popup is full width and 120 pixels high; the last argument makes it focusable so the
		// EditText can take keyboard input.
		popupEditText = new PopupWindow(viewAddtext, ViewGroup.LayoutParams.MATCH_PARENT, 120, true);
		popupEditText.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// A non-null background is what lets outside touches dismiss a PopupWindow on older
		// platform versions.
		popupEditText.setBackgroundDrawable(new BitmapDrawable());
		popupEditText.setContentView(viewAddtext);
		popupEditText.setOutsideTouchable(true);
		popupEditText.setFocusable(true);
		popupEditText.showAtLocation(this, Gravity.BOTTOM, 0, 0);

		edText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (hasFocus) {
					InputMethodManager inputMgr = (InputMethodManager) mContext
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

					inputMgr.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
				}
			}
		});
		// The focus listener is attached first, so this request fires it and raises the keyboard.
		edText.requestFocus();
		btnDone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String text = edText.getText().toString();
				// Empty input leaves the current text as it was, so this popup never blanks the
				// label.
				if (!text.equals("")) {
					setText(text);
				}
				edText.clearFocus();
				InputMethodManager imm = (InputMethodManager) mContext
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edText.getWindowToken(), 0);
				popupEditText.dismiss();
			}
		});
		// Returning false leaves the touch unconsumed, so the TextView's own touch handling still
		// runs.
		return false;
	}

	/**
	 * fontPath is a path inside the app assets; the face is always applied in bold.
	 */
	public void setTextFont(String fontPath) {
		Typeface tf = Typeface.createFromAsset(mContext.getAssets(), fontPath);
		setTypeface(tf, Typeface.BOLD);
	}
}
