/*
 * Builds a progress view by inflating the round_progress layout into itself and keeping its
 * progress and track image views. setup reads the progress drawable, track drawable, max and
 * initial progress from XML attributes in the res-auto namespace, applying max before progress.
 * setProgress scales a value against max into a ClipDrawable level, so the progress image's
 * background must be a ClipDrawable.
 */
package kr.or.brivato;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ClipDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class RoundProgress extends RelativeLayout {

	private int max = 100;
	private ImageView progressDrawableImageView;
	private ImageView trackDrawableImageView;

	public RoundProgress( Context context, AttributeSet attrs ) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.round_progress, this);

		setup( context, attrs);
	}

	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		this.max = max;
	}

	protected void setup(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgress);
		// A missing attribute yields resource id 0, and setBackgroundResource(0) removes the
		// background; setProgress then finds a null background and returns early.
		int progressDrawableId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "rp_progressDrawable", 0);
		progressDrawableImageView = findViewById( R.id.progress_drawable_image_view);
		progressDrawableImageView.setBackgroundResource(progressDrawableId);

		int trackDrawableId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "rp_track", 0);
		trackDrawableImageView = findViewById( R.id.track_image_view);
		trackDrawableImageView.setBackgroundResource(trackDrawableId);

		// Max is applied before the initial progress so that the XML progress is scaled against
		// the XML max rather than the default 100.
		int max = attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "rp_max", 100);
		setMax( max );

		int progress = attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "rp_progress", 0);
		setProgress( progress );

		a.recycle();
	}

	public void setProgress( Integer progresspercent) {
		// If the background is some other drawable type, this cast throws ClassCastException.
		ClipDrawable progressDrawable = (ClipDrawable)progressDrawableImageView.getBackground();
		if( progressDrawable == null) return;

		// ClipDrawable 레벨 범위는 0~10000
		double value = (double)progresspercent / max * 10000;
		progressDrawable.setLevel( (int)Math.floor( value ) );
	}

	/**
	 * Only swaps the stored reference and does not add the view to this layout; later setProgress
	 * calls read the background of the new view.
	 */
	public void setProgressDrawableImageView(ImageView progressDrawableImageView) {
		this.progressDrawableImageView = progressDrawableImageView;
	}

	public ImageView getProgressDrawableImageView() {
		return progressDrawableImageView;
	}

	public ImageView getTrackDrawableImageView() {
		return trackDrawableImageView;
	}

	public void setTrackDrawableImageView(ImageView trackDrawableImageView) {
		this.trackDrawableImageView = trackDrawableImageView;
	}
}
