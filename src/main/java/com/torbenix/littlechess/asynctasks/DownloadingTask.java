/*
 * Downloads a unit's resource files in the background while a progress dialog shows bytes and file
 * numbers, then opens the unit screen. onPreExecute builds and shows the dialog and, on API 18 and
 * up, cancels before starting if free storage is below the bytes still needed. doInBackground
 * walks the unit's files, skips those already up to date, streams the rest over HTTP into local
 * files and collects the ones fully written. Going offline or an I/O error shows a message and
 * cancels the whole run. The byte and file counters are written on the worker thread and read by
 * onProgressUpdate on the UI thread.
 */
package com.torbenix.littlechess.asynctasks;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.StatFs;
import android.util.Log;

import com.torbenix.littlechess.Global;
import com.torbenix.littlechess.R;
import com.torbenix.littlechess.activities.LevelActivity;
import com.torbenix.littlechess.activities.UnitActivity;
import com.torbenix.littlechess.resources.Level;
import com.torbenix.littlechess.resources.Unit;
import com.torbenix.littlechess.resources.resourcefiles.ResourceFile;
import com.torbenix.littlechess.ui.dialogs.DownloadProgressDialog;

import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DownloadingTask extends AsyncTaskBase<Void, Integer, List<ResourceFile>> {
	/**
	 * BUSY only while the read loop for one file runs; each exit path sets IDLE, and onPostExecute
	 * forces IDLE if it is not.
	 */
	private enum Status {
		IDLE,
		BUSY,;
	}

	private static final int BUFFER_SIZE = 8192; // 8K
	/**
	 * Never thrown; passed to Log.d at each cancellation point so the log carries a stack trace
	 * showing where the task stopped.
	 */
	private static final Throwable CANCELLATION_MARKER = new Throwable("cancelling Download");
	
	private Status status;
	private final LevelActivity LEVEL_ACTIVITY;

	private Unit unit;
	private int totalFilesDownloaded;
	private int countToDownload;
	/**
	 * Also counts the remote size of files skipped as up to date, so the bar can reach the unit's
	 * total size.
	 */
	private long totalBytesDownloaded;
	private DownloadProgressDialog downloadProgressDialog;
	private boolean ioExceptionThrown;
	/**
	 * Kept in a field so onCancelled, on the UI thread, can close the stream of the file currently
	 * in transfer.
	 */
	private InputStream inputStream;
	/**
	 * Set when a specific message (no space, offline, I/O failure) is already on screen, so
	 * onCancelled does not add its generic cancelled dialog.
	 */
	private boolean silentCancellation;

	public DownloadingTask(LevelActivity levelActivity, Unit unit) {
		super();

		LEVEL_ACTIVITY = levelActivity;
		this.unit = unit;

		Log.d(TAG, "A DownloadingTask is created for "+unit.toString());
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		Log.d(TAG, "onPreExecute");

		downloadProgressDialog = new DownloadProgressDialog(LEVEL_ACTIVITY,this,unit);
		// Keeps the dialog's total at least one byte even when the unit reports a size of 0.
		downloadProgressDialog.setTotalBytes(Math.max(unit.getTotalResourceFileSize(),1));
		downloadProgressDialog.setTitle("Downloading…");
		downloadProgressDialog.setCancelable(true);
		// Cancelling the dialog, for example with back, reaches onCancelListener, which cancels
		// the task.
		downloadProgressDialog.setOnCancelListener(this.onCancelListener);
		downloadProgressDialog.show();

		// StatFs.getAvailableBytes needs API 18. Below it the space check and the countToDownload
		// assignment are skipped, leaving countToDownload at 0 for onPostExecute's comparison.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) return;

        countToDownload = this.unit.getResourceFileCountToDownload();
		final long bytesRequired = this.unit.getResourceFileSizeToDownload();
		try {
			final StatFs stats = new StatFs(Global.getDataDirectory());
			final long bytesAvailable = stats.getAvailableBytes();
			// Example: 50 MiB needed and 30 MiB free closes the dialog, shows "30" and "50"
			// (integer megabytes), and cancels silently.
			if (bytesRequired > bytesAvailable) {
				downloadProgressDialog.cancel();
				Global.showConfirmationAlertDialog(LEVEL_ACTIVITY,LEVEL_ACTIVITY.getString(R.string.error_message_no_enough_space,bytesAvailable/(1024*1024),bytesRequired/(1024*1024)),false);
				silentCancellation = true;
				cancel(true);
			}
		} catch(Exception e) {
			Log.e(TAG,e.getMessage(),e);
		}
	}

	@Override
	protected List<ResourceFile> doInBackground(Void... params) {
		Log.d(TAG, "doInBackground");

		final List<ResourceFile> result = new ArrayList<>();
		final List<ResourceFile> resourceFiles = unit.getResourceFiles();
		int totalFileCount = resourceFiles.size();

		// Shows "0/N" before any file is handled.
		publishProgress(0, totalFileCount);

		/*************************/
		/*** FOR EACH RESOURCE ***/
		/*************************/

		stopDownload:
		for (ResourceFile resourceFile : resourceFiles) {
			if (isCancelled()) {
				Log.d(TAG, CANCELLATION_MARKER.getMessage(),CANCELLATION_MARKER);
				break;
			}

			// Up-to-date files count as done for progress but are not added to result, so result
			// holds only files actually written.
			if (resourceFile.getState() == ResourceFile.State.UP_TO_DATE) {
				totalFilesDownloaded++;
				totalBytesDownloaded+=resourceFile.getRemoteFileSize();
				// Publishes the number of the next file: after two files it shows 3/N.
				publishProgress(totalFilesDownloaded+1,totalFileCount);
				continue;
			}

			Resources RESOURCES = LEVEL_ACTIVITY.getResources();
			HttpURLConnection connection = null;
			long remoteFileLength;
			FileOutputStream outputStream = null;
			long totalBytesDownloadedForThisFile;
			try {
				if (resourceFile == null) {
					Log.w(TAG,"resourceFile is null!");
					continue;
				}

				if (Global.getNetworkState(LEVEL_ACTIVITY) != Global.NetworkState.ACTIVE) {
					final String networkStateMessage = RESOURCES.getString(R.string.error_message_you_are_off_line);
					Log.e(TAG, networkStateMessage);
					// Dialogs must be shown on the UI thread, and this code runs on the worker
					// thread.
					LEVEL_ACTIVITY.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Global.showConfirmationAlertDialog(LEVEL_ACTIVITY,networkStateMessage,false);
						}
					});
					// Being offline stops the whole unit, not just this file, and leaves the
					// message showing.
					this.silentCancellation = true;
					cancel(true);
					break stopDownload;
				}

				if (isCancelled()) {
					Log.d(TAG, CANCELLATION_MARKER.getMessage(),CANCELLATION_MARKER);
					break stopDownload;
				}

				final String directory = Global.getDataDirectory() + resourceFile.getDirectory();
				final String filepath = resourceFile.getLocalFilePath();
				File dir = new File(directory);
				// Failing to create the directory or file skips only this file. It is left out of
				// result, so the count check in onPostExecute will not match.
				if (!dir.exists() && !dir.mkdirs()) {
					Log.wtf(TAG,"Failed creating directory \""+dir+"\"");
					status = Status.IDLE;
					continue;
				} else {
					File file = new File(filepath);
					if (!file.exists() && !file.createNewFile()) {
						Log.e(TAG,"Failed creating file \""+filepath+"\".");
						status = Status.IDLE;
						continue;
					} else {
						connection = (HttpURLConnection) new URL(resourceFile.getRemoteFilePath()).openConnection();
						// Timeouts are in milliseconds.
						connection.setConnectTimeout(6666);
						connection.setReadTimeout(8888);
						remoteFileLength = resourceFile.getRemoteFileSize();
						connection.connect();
						if (isCancelled()) {
							Log.d(TAG, CANCELLATION_MARKER.getMessage(),CANCELLATION_MARKER);
							break stopDownload;
						}

						try {
							// HttpURLConnection throws FileNotFoundException for a missing remote
							// file, for example a 404. Only this file is skipped.
							inputStream = connection.getInputStream();
						} catch (FileNotFoundException fnfe) {
							Log.wtf(TAG,"Remote file \""+resourceFile.getRemoteFilePath()+"\" doesn't exist; skipping.");
							status = Status.IDLE;
							publishProgress(totalFilesDownloaded+1,totalFileCount);
							continue;
						} catch (EOFException eofe) {
							Log.wtf(TAG,"Problem with file \""+resourceFile.getRemoteFilePath()+"\"; skipping.");
							status = Status.IDLE;
							continue;
						}

						totalBytesDownloadedForThisFile = 0;
						// Opening a FileOutputStream truncates the empty file created above or any
						// older copy.
						outputStream = new FileOutputStream(filepath);

						status = Status.BUSY;
						while (status == Status.BUSY) {
							byte[] buffer = new byte[BUFFER_SIZE];
							int bytesRead = inputStream.read(buffer);

							// The size check runs after a read, so bytes beyond the declared size
							// are dropped. Example with size 10000: reads of 8192 and 1808 are
							// written, and the third read then stops the loop at 10000.
							if (totalBytesDownloadedForThisFile >= remoteFileLength) {
								status = Status.IDLE;
								publishProgress(totalFilesDownloaded+1,totalFileCount);
								break;
							}

							// read returns -1 at end of stream; ending before the declared size
							// fails the download as a broken connection does.
							if (bytesRead <= 0) {
								if (totalBytesDownloadedForThisFile < remoteFileLength)
									throw new EOFException("\""+resourceFile.getRemoteFilePath()+"\" ended early.");
								status = Status.IDLE;
								publishProgress(totalFilesDownloaded+1,totalFileCount);
								break;
							}

							// Cancelling mid-file closes both streams and deletes the partial
							// file. The check after the loop then leaves the whole unit.
							if (isCancelled()) {
								Log.d(TAG, CANCELLATION_MARKER.getMessage(),CANCELLATION_MARKER);
								try { inputStream.close(); } catch (Exception e) {}
								try { outputStream.close(); } catch (Exception e) {}
								if (!new File(filepath).delete())
									Log.w(TAG,"Faled deleting \"" +filepath+ "\".");
								break;
							}

							outputStream.write(buffer, 0, bytesRead);
							totalBytesDownloaded+=bytesRead;
							totalBytesDownloadedForThisFile+=bytesRead;

							// Published after every buffer so the dialog's byte count keeps
							// moving.
							publishProgress(totalFilesDownloaded+1, totalFileCount);
						}

						if (isCancelled()) {
							Log.d(TAG, CANCELLATION_MARKER.getMessage(),CANCELLATION_MARKER);
							break stopDownload;
						}			

						// A file counts as downloaded only after its loop finished without
						// cancellation.
						totalFilesDownloaded++;
						result.add(resourceFile);
					}
				}
			} catch(IOException ioex) {
				String errorMessage = ioex.getMessage();
				Log.wtf(TAG,errorMessage,ioex);
				errorMessage = RESOURCES.getString(R.string.error_message_download_failed_due_to_unstable_internet_connection);
				final String MESSAGE = errorMessage;
				LEVEL_ACTIVITY.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Global.showConfirmationAlertDialog(LEVEL_ACTIVITY,MESSAGE,false);
					}
				});
				this.silentCancellation = true;
				this.ioExceptionThrown = true;
				cancel(true);
				break stopDownload;
			} catch(Exception ex) {
				Log.wtf(TAG,ex.getMessage(),ex);
			} finally {
				// Runs on every continue and break as well, so each file's connection and streams
				// are released before the next file or the return.
				status = Status.IDLE;
				if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        Log.wtf(TAG,e.getMessage(), e);
                    }
                }
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (IOException e) {
						Log.wtf(TAG,e.getMessage(), e);
					}
				}
				if (connection != null) {
					connection.disconnect();
				}
			}			
		}

		return result;
	}

	@Override
	protected void onPostExecute(List<ResourceFile> result) {
		super.onPostExecute(result);
		Log.d(TAG,"onPostExecute");

		if (status != Status.IDLE) {
			Log.w(TAG,"The status wasn't IDLE; force setting to IDLE.");
			status = Status.IDLE;
		}

		if (downloadProgressDialog != null)
			downloadProgressDialog.cancel();

		Global.cancelAlertDialog();

		// The unit is recorded as once downloaded only when every file counted in onPreExecute was
		// written in this run.
		if (result.size() == countToDownload) {
			SharedPreferences.Editor editor = Global.getSharedPreferences().edit();
			// The preference key is the unit's toString followed by a fixed suffix.
			editor.putBoolean(unit.toString()+" ONCE DOWNLOADED", true);
			editor.apply();

			Level LEVEL = unit.getLevel();
			// Only units after the first set the level's state to ACTIVE.
			if (unit.getZeroBasedIndex() > 0)
				LEVEL.setState(LEVEL_ACTIVITY, Unit.ActivationState.ACTIVE);
		} else {
			Log.w(TAG,"File count actually downloaded differs from count on preExecute(); 'Unit#getResourceFiles()'");
		}

		// UnitActivity is opened whether or not every file was downloaded.
		Intent intent = new Intent(LEVEL_ACTIVITY,UnitActivity.class);
		LEVEL_ACTIVITY.startActivityForResult(intent, UnitActivity.REQUEST_CODE);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		Log.d(TAG,"onCancelled");
		try {
		if (this.inputStream != null) {
            try {
                this.inputStream.close();
            } catch (IOException e) {
                Log.wtf(TAG,e.getMessage(), e);
            }
        }

        // AsyncTask calls onCancelled instead of onPostExecute once cancel has been called, so the
        // dialog is closed here too.
        String MESSAGE = LEVEL_ACTIVITY.getResources().getString(R.string.confirm_message_download_cancelled);
		Log.d(TAG,MESSAGE);
		downloadProgressDialog.cancel();
		if (!this.silentCancellation)
			Global.showConfirmationAlertDialog(LEVEL_ACTIVITY, MESSAGE, true);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
        } finally {
			this.status = Status.IDLE;
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (values == null || values.length != 2) {
			this.downloadProgressDialog.setProgress(this.totalBytesDownloaded,"∞");
		} else {
			// The space flag with width 3 pads numbers: 3 becomes "  3" and 12 becomes " 12",
			// giving "  3/ 12".
			String dividend = String.format(Locale.ENGLISH,"% 3d", values[0]);
			String divisor = String.format(Locale.ENGLISH,"% 3d", values[1]);
			String fileNo = dividend+'/'+divisor;
			this.downloadProgressDialog.setProgress(this.totalBytesDownloaded, fileNo);
		}	
	} 

	private DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			Log.d(super.getClass().getSimpleName(),"onCancel");
			// Only a cancel of the progress dialog cancels the task; other dialogs using this
			// listener are ignored.
			if (dialog.equals(downloadProgressDialog))
				cancel(true);
		}
	};
}
