/*
 * Non-cancelable download progress dialog. onCreate inflates a custom layout with a clip-drawable
 * gauge, a percentage, a byte count and a unit-specific subtext, and wires a close button to
 * cancel the associated download task. Callers set the total with setTotalBytes and then push each
 * update through setProgress, which sets the gauge level and rewrites both labels. show sizes the
 * window to fixed fractions of the screen.
 */
package com.torbenix.littlechess.ui.dialogs;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.ClipDrawable;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;

import com.torbenix.littlechess.Global;
import com.torbenix.littlechess.R;
import com.torbenix.littlechess.asynctasks.DownloadingTask;
import com.torbenix.littlechess.databinding.DownloadProgressDialogBinding;
import com.torbenix.littlechess.resources.Unit;

import java.util.Locale;

public class DownloadProgressDialog extends ProgressDialog {

    private static final float DEFAULT_WIDTH_RATIO_IN_SCREEN = 0.5609375f;
    private static final float DEFAULT_HEIGHT_RATIO_IN_SCREEN = 0.5236111f;

    private DownloadProgressDialogBinding binding;

    private DownloadingTask downloadingTask;

    private View contentView;
    private ClipDrawable gaugeDrawable;
    private long totalBytes;

    private Unit unit;

    protected DownloadProgressDialog(Context context) {
        super(context);
    }

    protected DownloadProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public DownloadProgressDialog(Context context, DownloadingTask downloadingTask, Unit unit) {
        super(context);

        this.downloadingTask = downloadingTask;
        this.unit = unit;

        initialize();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.inflate(getLayoutInflater()
                , R.layout.download_progress_dialog, null, false);

        contentView = binding.getRoot();

        setContentView(contentView);

        final Resources RESOURCES = getContext().getResources();

        binding.downloadProgressDialogSubtextView.setText(unit.getStringInDownloadProgressDialog());
        // The gauge's level sets how much of the clip drawable is visible, from 0 (none) to 10,000
        // (all).
        gaugeDrawable = (ClipDrawable) ResourcesCompat.getDrawable(RESOURCES
                , R.drawable.download_progress_dialog_gauge, null);

        binding.downloadProgressDialogGauge.setImageDrawable(gaugeDrawable);
        binding.downloadProgressDialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only requests cancellation of the task; this listener does not dismiss the
                // dialog.
                downloadingTask.cancel(true);
            }
        });
    }

    @Override
    public void show() {
        super.show();

        final int WIDTH = (int) (Global.getScreenWidth() * DEFAULT_WIDTH_RATIO_IN_SCREEN);
        final int HEIGHT = (int) (Global.getScreenHeight() * DEFAULT_HEIGHT_RATIO_IN_SCREEN);

        getWindow().setLayout(WIDTH, HEIGHT);
    }

    public void setProgress(long bytesDownloaded, String count) {
        // totalBytes must be set first for this ratio to be meaningful. Example: 2,500 of 10,000
        // bytes gives 0.25, level 2500 and the text " 25%"; the space flag and width 3 pad the
        // number, so 5 becomes "  5%".
        final double PROGRESS = (double) bytesDownloaded / totalBytes;
        final int LEVEL = (int) (PROGRESS * 10_000);

        gaugeDrawable.setLevel(LEVEL);

        final String PERCENTAGE = String.format(Locale.ENGLISH, "% 3d%%", (int) (100 * PROGRESS));

        binding.downloadProgressDialogPercentage.setText(PERCENTAGE);
        binding.downloadProgressDialogCount.setText(count);
    }

    public void setTotalBytes(long totalBytes) { this.totalBytes = totalBytes; }

    private void initialize() {
        // Blocks back-key and outside-touch dismissal, so the close button is the only way this
        // dialog offers to stop the download.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
