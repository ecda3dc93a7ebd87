/*
 * Progress dialog that inflates a custom layout holding a progress bar and a text label, and lets
 * callers change the label text after construction.
 */
package com.ao.showing;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ao.aixilian.R;

/**
 * The lint warning is suppressed because the layout is inflated with a null parent before it
 * becomes the content view.
 */
@SuppressLint("InflateParams")
public class DefinedProgressDialog extends Dialog {
    
    private ProgressBar progressBar = null;
    private TextView textView = null;

    /**
     * 
     * @param theme 主题样式
     */
    public DefinedProgressDialog(Context context, int theme) {
        super(context, theme);
        
        init(context);
    }

    public DefinedProgressDialog(Context context) {
        // Delegating runs init first, so the label exists when the default text is set below.
        this(context, R.style.DefinedProgressDialog);
        
        setMessage("加载中");
    }
    
    private void init(Context context) {
		 View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.progress_dialog_custom, null);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        textView = (TextView) view.findViewById(R.id.text_view);
        
        setContentView(view);
    }

	public void setMessage(String message) {
		// The guard makes setMessage do nothing if the layout had no view with that id.
		if (textView != null) {
			textView.setText(message);
		}
	}
}
