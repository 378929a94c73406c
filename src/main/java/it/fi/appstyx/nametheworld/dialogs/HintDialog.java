/*
 * Shows a hint as a dialog without a title bar, holding a title, the hint text and a close button,
 * and sizes its window to 80% of the default display's width and 50% of its height. Callers must
 * set the title and text before the dialog is first shown, because onCreate copies them into the
 * views only once.
 */
package it.fi.appstyx.nametheworld.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import it.fi.appstyx.nametheworld.R;

public class HintDialog extends Dialog{
	
	private String hintText;
	private String hintTitle;
	private ImageButton close;
	private TextView text;
	private TextView title;
	private Context context;
	
	public HintDialog(Context context) {
		super(context);
		this.context = context;
	}
	
	public void setHintTitle(String hintTitle){
		this.hintTitle = hintTitle;
	}
	
	public void setText(String hintText){
		this.hintText = hintText;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because requesting a window feature after the content is
		// set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Inizializza layout da xml
		setContentView(R.layout.dialog_hint);
		
		// Assegna correttamente i componenti
		close = (ImageButton) findViewById(R.id.hint_close);
		text = (TextView) findViewById(R.id.hint_text);
		title = (TextView) findViewById(R.id.title);
		
		
		title.setText(hintTitle);
		text.setText(hintText);
		
		// Listeners
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// For a 1080×1920 display this gives a window of 864×960; the int casts drop any fraction.
		getWindow().setLayout((int)(display.getWidth()*0.8F), (int)(display.getHeight()*0.5F));
	}
}
