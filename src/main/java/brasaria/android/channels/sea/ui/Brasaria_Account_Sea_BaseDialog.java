package brasaria.android.channels.sea.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.view.Brasaria_Toast;

/**
 * A dialog of the account screens, built in code: a column of texts, fields and buttons, with
 * strings from resources.
 */
abstract class Brasaria_Account_Sea_BaseDialog extends Dialog
{
	protected LinearLayout mLayout;

	Brasaria_Account_Sea_BaseDialog(Context context, int theme)
	{
		super(context, theme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mLayout = new LinearLayout(context);
		mLayout.setOrientation(LinearLayout.VERTICAL);
		mLayout.setPadding(32, 32, 32, 32);
		setContentView(mLayout);
		setCancelable(false);
	}

	protected String str(String name)
	{
		return Brasaria_GetResId.GetString(getContext(), name);
	}

	protected TextView addText(String text)
	{
		TextView view = new TextView(getContext());
		view.setText(text);
		mLayout.addView(view);
		return view;
	}

	protected EditText addField(String hintName, boolean password)
	{
		EditText field = new EditText(getContext());
		field.setHint(str(hintName));
		field.setSingleLine();
		if (password)
			field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		mLayout.addView(field);
		return field;
	}

	protected Button addButton(String text, View.OnClickListener listener)
	{
		Button button = new Button(getContext());
		button.setText(text);
		button.setOnClickListener(listener);
		mLayout.addView(button);
		return button;
	}

	/**
	 * The field's text, or null after a toast when it is empty.
	 */
	protected String value(EditText field)
	{
		String text = field.getText().toString().trim();
		if (text.length() > 0)
			return text;
		Brasaria_Toast.makeText(getContext(), String.format(str("brasaria_sea_tip_empty"), field.getHint()), Toast.LENGTH_SHORT);
		return null;
	}

	/**
	 * The account and password typed, or null after a toast when one is empty.
	 */
	protected String[] accountAndPwd(EditText account, EditText pwd)
	{
		String name = value(account);
		String password = name == null ? null : value(pwd);
		return password == null ? null : new String[] {name, password};
	}
}
