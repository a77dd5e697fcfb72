package com.dalrador.guiatvpt.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalrador.guiatvpt.R;

/**
 * Lets the user pick the three day counts: days of schedule to download for favourite channels,
 * for the other channels, and days of history kept. OK reports them to the listener; closing the
 * dialog any other way keeps the old values.
 */
public class CustomDialog extends Dialog implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

	public interface OnDialogDismissListener {
		void OnDialogDismiss(int favs, int notFavs, int hist);
	}

	// Ranges of the three counts; a SeekBar starts at 0, so its progress is the value minus the
	// minimum.
	public static final int MIN_FAVS = 1;
	public static final int MAX_FAVS = 7;
	public static final int MIN_NOT_FAVS = 1;
	public static final int MAX_NOT_FAVS = 7;
	public static final int MIN_HIST = 0;
	public static final int MAX_HIST = 7;

	private OnDialogDismissListener listener;
	private SeekBar seekFavs;
	private SeekBar seekNotFavs;
	private SeekBar seekHist;
	private TextView valueFavs;
	private TextView valueNotFavs;
	private TextView valueHist;

	public CustomDialog(Context context, int theme, int layoutResId, int numFavs, int numNotFavs, int numHist) {
		super(context, theme);
		setContentView(layoutResId);
		setTitle(R.string.dialog_dias_titulo);

		seekFavs = (SeekBar) findViewById(R.id.seekbar_favs);
		seekNotFavs = (SeekBar) findViewById(R.id.seekbar_not_favs);
		seekHist = (SeekBar) findViewById(R.id.seekbar_hist);
		valueFavs = (TextView) findViewById(R.id.seekbar_favs_value);
		valueNotFavs = (TextView) findViewById(R.id.seekbar_not_favs_value);
		valueHist = (TextView) findViewById(R.id.seekbar_hist_value);

		seekFavs.setMax(MAX_FAVS - MIN_FAVS);
		seekNotFavs.setMax(MAX_NOT_FAVS - MIN_NOT_FAVS);
		seekHist.setMax(MAX_HIST - MIN_HIST);
		// setProgress keeps a value outside the range at the nearest end.
		seekFavs.setProgress(numFavs - MIN_FAVS);
		seekNotFavs.setProgress(numNotFavs - MIN_NOT_FAVS);
		seekHist.setProgress(numHist - MIN_HIST);
		updateValues();

		seekFavs.setOnSeekBarChangeListener(this);
		seekNotFavs.setOnSeekBarChangeListener(this);
		seekHist.setOnSeekBarChangeListener(this);
		findViewById(R.id.seekbar_ok).setOnClickListener(this);
	}

	public void setOnDialogDismissListener(OnDialogDismissListener listener) {
		this.listener = listener;
	}

	private void updateValues() {
		valueFavs.setText(String.valueOf(seekFavs.getProgress() + MIN_FAVS));
		valueNotFavs.setText(String.valueOf(seekNotFavs.getProgress() + MIN_NOT_FAVS));
		valueHist.setText(String.valueOf(seekHist.getProgress() + MIN_HIST));
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		updateValues();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * The OK button: reports the chosen counts, then closes the dialog.
	 */
	@Override
	public void onClick(View v) {
		if (listener != null)
			listener.OnDialogDismiss(seekFavs.getProgress() + MIN_FAVS,
					seekNotFavs.getProgress() + MIN_NOT_FAVS,
					seekHist.getProgress() + MIN_HIST);
		dismiss();
	}
}
