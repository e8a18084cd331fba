/*
 * Runs one background download through the system DownloadManager and reports its progress to the
 * app by broadcast. It keeps the download id and file names in the jzyxPreferences store so that a
 * restarted service can pick the download up again. onStartCommand reads the file name and URL
 * extras, then does one of three things: it resumes watching a recorded download, finishes one
 * that has already ended, or queues a new one through initDownManager. A polling thread started by
 * initObserver reads the status every half second and passes it to onRunning, onPaused, onSuccess
 * or onFailed. Every ending path goes through clearRecord, which wipes the stored record and stops
 * the service.
 */
package com.zensatra;

import android.app.DownloadManager;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class UpdateService extends Service {
	/**
	 * Fetched from the system when needed: checkLocalDownload and initDownManager always set it,
	 * and the polling thread sets it only if it is still null.
	 */
	DownloadManager manager;
	long lastDownloadID;// download id be cache in jzyxPreferences
	String localFile;// file will ready to change when download success
	/**
	 * Source address taken from the "jzyx.url" extra; it is read only when a new download is
	 * queued.
	 */
	String url;
	boolean hasObserver = false;//a observer will work when download,with this,you can check the progress of downloading
	/**
	 * Name, inside the app's external downloads folder, that the system writes to before onSuccess
	 * renames the file. It is the current time in milliseconds plus ".jzt", so a time of 12345 ms
	 * gives "12345.jzt".
	 */
	String tempFileName;
	
	/**
	 * All the codes below travel in the same "progress" extra as the percentage: 0 to 100 while
	 * running, 2xx while paused and negative numbers on failure.
	 */
	static final int ON_DOWNLOAD_SUCCESS = 100;
	static final int PAUSED_QUEUED_FOR_WIFI = 201;
	static final int PAUSED_WAITING_FOR_NETWORK = 203;
	static final int PAUSED_WAITING_TO_RETRY = 204;
	static final int PAUSED_UNKNOWN = 202;

	static final int ERROR_FILE_ERROR = -204;
	static final int ERROR_CANNOT_RESUME = -201;
	static final int ERROR_DEVICE_NOT_FOUND = -202;
	static final int ERROR_FILE_ALREADY_EXISTS = -203;
	static final int ERROR_HTTP_DATA_ERROR = -205;
	static final int ERROR_INSUFFICIENT_SPACE = -206;
	static final int ERROR_TOO_MANY_REDIRECTS = -207;
	static final int ERROR_UNHANDLED_HTTP_CODE = -208;
	static final int ERROR_UNKNOWN = -209;

	/**
	 * Sentinel in lastDownloadID meaning that no download is recorded; it is also the default when
	 * the stored id is missing.
	 */
	private final int NO_DOWNLOAD_ID = -20141127;

	public UpdateService() {
		this.lastDownloadID = NO_DOWNLOAD_ID;
		this.hasObserver = false;
	}

	/**
	 * Queues a new download of url over mobile or Wi-Fi, with no notification and hidden from the
	 * Downloads app. It saves the id and both file names before starting the poller, so a
	 * restarted service can find them. url must be set before this runs.
	 */
	private void initDownManager() {
		Log.d("cocos2d",
				"====================================================>>init downloadmanager");
		
		//config downloader
		this.manager = (DownloadManager) this.getSystemService(DOWNLOAD_SERVICE);
		DownloadManager.Request req = new DownloadManager.Request(
				Uri.parse(this.url));
		req.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
		req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
		req.setVisibleInDownloadsUi(false);
		tempFileName = Long.toString(new Date().getTime()) + ".jzt";
		req.setDestinationInExternalFilesDir(this,
				Environment.DIRECTORY_DOWNLOADS, tempFileName);
		// enqueue returns at once with the id the system assigned; the transfer itself runs
		// outside this process.
		this.lastDownloadID = this.manager.enqueue(req);
		
		//save some record of this downloading
		SharedPreferences prefs = getSharedPreferences("jzyxPreferences", MODE_PRIVATE);
		SharedPreferences.Editor e = prefs.edit();
		e.putLong("lastdownloadID", this.lastDownloadID);
		e.putString("lastFileName", tempFileName);
		e.putString("lastLocalFile", localFile);
		// commit writes synchronously, so the record exists before polling begins.
		e.commit();
		this.initObserver();
	}

	private void initObserver() {// download progress observer
		Log.d("cocos2d",
				"====================================================>>initObersver");
		// Only one polling thread runs per service instance at a time; later calls just return
		// until it ends.
		if (this.hasObserver)
			return;
		this.hasObserver = true;
		new Thread(new Runnable() {
			// Captured when the thread is created: with no recorded id the loop never runs, and
			// the thread only clears hasObserver.
			boolean notFinish = (lastDownloadID != NO_DOWNLOAD_ID);

			@Override
			public void run() {
				if (manager == null)
					manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
				DownloadManager.Query query = new DownloadManager.Query();
				query.setFilterById(lastDownloadID);
				// A query that finds no row does not end the loop; the thread sleeps and asks
				// again.
				while (notFinish) {
					Cursor cur = manager.query(query);
					try {
						if (cur != null && cur.moveToFirst()) {// download id
																// exist
							int statusIndex = cur
									.getColumnIndex(DownloadManager.COLUMN_STATUS);
							int reasonIndex = cur
									.getColumnIndex(DownloadManager.COLUMN_REASON);
							int totalIndex = cur
									.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
							int downloadedIndex = cur
									.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);

							int total = cur.getInt(totalIndex);
							int downloaded = cur.getInt(downloadedIndex);
							int status = cur.getInt(statusIndex);
							int reason = cur.getInt(reasonIndex);

							// Example: 250000 of 1000000 bytes gives 25. A total under 100000
							// bytes, or a negative ratio from a negative total, reports 0 instead.
							int bigPercent = (int) (((float) downloaded / total) * 100);
							Log.d("cocos2d",
									"====================================================>>byte :"
											+ downloaded + "/" + total);
							if (bigPercent < 0 || total < 100000) {
								bigPercent = 0;
							}
							switch (status) {
							case DownloadManager.STATUS_PENDING:
								Log.d("cocos2d",
										"====================================================>>STATUS_PENDING :"
												+ bigPercent);
								break;
							case DownloadManager.STATUS_PAUSED:
								// A paused download reports its pause reason only before any bytes
								// have arrived; once data exists it keeps sending the percentage.
								if (downloaded <= 0) {
									onPaused(reason);
								} else {
									onRunning(bigPercent);
								}
								break;
							case DownloadManager.STATUS_RUNNING:
								onRunning(bigPercent);
								break;
							case DownloadManager.STATUS_SUCCESSFUL:
								// Polling ends either way: onSuccess clears the record, also when the
								// finished file could not be moved into place.
								onSuccess();
								notFinish = false;
								break;
							case DownloadManager.STATUS_FAILED:
								onFailed(reason);
								notFinish = false;
								break;

							default:
								break;
							}

							// Setting cur to null keeps the finally block from closing it a second
							// time.
							cur.close();
							cur = null;
						}
						// The sleep sits inside the outer try, so an exception from the query
						// skips the wait and the loop queries again at once.
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							Log.d("cocos2d",
									"====================================================>> Observer Exception-----------location140");
							e.printStackTrace();
						}
					} catch (Exception e) {
						Log.d("cocos2d",
								"====================================================>> Cursor Exception-----------");
					} finally {
						if (cur != null)
							cur.close();
					}
				}
				// Lets a later initObserver start a new poller once this one has ended.
				hasObserver = false;
			}

		}).start();
	}

	/**
	 * Clears every key in jzyxPreferences, not only the download keys, resets the in-memory id and
	 * file name, and stops the service.
	 */
	private void clearRecord() {
		Log.d("cocos2d",
				"====================================================>>MY_CLEAR :");
		SharedPreferences prefs = getSharedPreferences("jzyxPreferences", MODE_PRIVATE);
		SharedPreferences.Editor e = prefs.edit();
		e.clear();
		e.commit();
		this.tempFileName = "";
		this.lastDownloadID = NO_DOWNLOAD_ID;
		this.stopSelf();
	}

	private void onRunning(int progress) {
		Log.d("cocos2d",
				"====================================================>>STATUS_RUNNING :"
						+ progress);
		this.sendProgress(progress);
	}

	/**
	 * Broadcasts one int under "progress"; a receiver for this action tells progress, pause and
	 * error codes apart only by their value.
	 */
	private void sendProgress(int result) {
		Intent intent = new Intent();
		intent.putExtra("progress", result);
		intent.setAction("android.intent.action.jzyx.download");
		this.sendBroadcast(intent);
	}

	private void onPaused(int reason) {
		Log.d("cocos2d",
				"====================================================>>STATUS_PAUSED :"
						+ reason);

		// Any pause reason not listed below falls back to 202.
		int _reason = PAUSED_UNKNOWN;
		switch (reason) {
		case DownloadManager.PAUSED_QUEUED_FOR_WIFI:// 因等待WIFI
			_reason = PAUSED_QUEUED_FOR_WIFI;
			break;
		case DownloadManager.PAUSED_WAITING_FOR_NETWORK:// 因網路未連結
			_reason = PAUSED_WAITING_FOR_NETWORK;
			break;
		case DownloadManager.PAUSED_WAITING_TO_RETRY:// 出現網路錯誤，請稍後在嘗試
			_reason = PAUSED_WAITING_TO_RETRY;
			break;
		}
		this.sendProgress(_reason);
	}

	private void onFailed(int reason) {
		// Any failure reason not listed below, including a plain HTTP status code, maps to -209.
		int _reason = ERROR_UNKNOWN;
		Log.d("cocos2d",
				"====================================================>>onFailed-----------reason"
						+ reason);
		switch (reason) {
		case DownloadManager.ERROR_CANNOT_RESUME:
			_reason = ERROR_CANNOT_RESUME;
			break;
		case DownloadManager.ERROR_DEVICE_NOT_FOUND:
			_reason = ERROR_DEVICE_NOT_FOUND;
			break;
		case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
			_reason = ERROR_FILE_ALREADY_EXISTS;
			break;
		case DownloadManager.ERROR_FILE_ERROR:
			_reason = ERROR_FILE_ERROR;
			break;
		case DownloadManager.ERROR_HTTP_DATA_ERROR:
			_reason = ERROR_HTTP_DATA_ERROR;
			break;
		case DownloadManager.ERROR_INSUFFICIENT_SPACE:
			_reason = ERROR_INSUFFICIENT_SPACE;
			break;
		case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
			_reason = ERROR_TOO_MANY_REDIRECTS;
			break;
		case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
			_reason = ERROR_UNHANDLED_HTTP_CODE;
			break;
		}
		this.sendProgress(_reason);
		// The failure is broadcast before clearRecord stops the service.
		this.clearRecord();
	}

	/**
	 * Returns true only when the temporary file existed, the target name resolved inside the
	 * downloads folder and the rename was attempted. Every path, including an exception, clears
	 * the record.
	 */
	private boolean onSuccess() {
		Log.d("cocos2d",
				"====================================================>>onDownload Success-----------");
		try {
			// After a restart the in-memory names are null, so the stored ones are used.
			if (tempFileName == null) {
				SharedPreferences prefs = getSharedPreferences(
						"jzyxPreferences", MODE_PRIVATE);
				tempFileName = prefs.getString("lastFileName", "");
			}
			if (localFile == null) {
				localFile = getSharedPreferences("jzyxPreferences", MODE_PRIVATE).getString("lastLocalFile", null);
			}
			// getExternalFilesDir is null when external storage is unavailable, and that case also
			// leads to the not-found path.
			if (this.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) != null
					&& tempFileName != null && tempFileName != "") {
				File downloadDir = UpdateService.this.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
				File tempFile = new File(downloadDir, tempFileName);
				// The final name comes from the "jzyx.file" extra, or the one stored with the record.
				// The move happens only when that name resolves inside the downloads folder.
				File target = new File(downloadDir, localFile);
				if (tempFile.exists() && isInsideFolder(downloadDir, target)) {
					tempFile.renameTo(target);
					this.sendProgress(ON_DOWNLOAD_SUCCESS);
					this.clearRecord();
					return true;
				}
			}
			Log.d("cocos2d",
					"====================================================>>onDownload not found-----------");
			this.clearRecord();
			return false;
		} catch (Exception e) {
			Log.d("cocos2d",
					"====================================================>>onDownload Success Exception-----------location110");
			e.printStackTrace();
			this.clearRecord();
			return false;
		}
	}

	/**
	 * Compares canonical paths, which resolve ".." and symbolic links, so a name such as "../x" is
	 * rejected. An IOException from resolving a path propagates to onSuccess, which clears the
	 * record.
	 */
	private static boolean isInsideFolder(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		// The trailing separator keeps a sibling such as /base/Downloads2 from passing as inside
		// /base/Downloads.
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		return target.getCanonicalPath().startsWith(basePath);
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * When extras are present they replace localFile and url, even if the call then only resumes
	 * an existing download.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("cocos2d",
				"====================================================>>onStartcommand");
		boolean unpackInfo = false;
		try {
			if (intent != null) {
				if (intent.getExtras() != null) {
					Bundle b = intent.getExtras();
					if (b != null) {
						localFile = b.getString("jzyx.file");
						url = b.getString("jzyx.url");
						unpackInfo = true;
					}
				}
			}
		} catch (Exception e) {
			Log.d("cocos2d",
					"====================================================>>onStartcommand invalid--------------------location130");
			e.printStackTrace();
		}
		//get record from phone
		if (this.lastDownloadID != NO_DOWNLOAD_ID) {
			this.initObserver();
			return super.onStartCommand(intent, flags, startId);
		}
		SharedPreferences prefs = getSharedPreferences("jzyxPreferences", MODE_PRIVATE);
		// A fresh instance recovers the id that initDownManager saved.
		this.lastDownloadID = prefs.getLong("lastdownloadID", NO_DOWNLOAD_ID);
		Log.d("cocos2d",
				"====================================================>>getLastDownload ID :"
						+ this.lastDownloadID);
		// A new download starts only when checkLocalDownload leaves the way clear and this start
		// carried extras. Otherwise the poller watches any recorded id, or ends at once if there
		// is none.
		if (this.checkLocalDownload() && unpackInfo) {
			this.initDownManager();
		} else {
			this.initObserver();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Returns true when a new download may start: no recorded id, an id the system no longer
	 * reports, a finished file that could not be placed, or a failed download. Returns false when
	 * the download is still pending, running or paused, or when its file was placed.
	 */
	private boolean checkLocalDownload() {
		Log.d("cocos2d",
				"====================================================>>check local download");
		if (this.lastDownloadID == NO_DOWNLOAD_ID) {
			return true;
		}
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(this.lastDownloadID);
		int statusIndex = 0;
		int reasonIndex = 0;
		this.manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
		Cursor cur = this.manager.query(query);
		boolean res = true;
		if (cur != null && cur.moveToFirst()) {// download id exist
			statusIndex = cur.getColumnIndex(DownloadManager.COLUMN_STATUS);
			reasonIndex = cur.getColumnIndex(DownloadManager.COLUMN_REASON);
			int status = cur.getInt(statusIndex);
			int reason = cur.getInt(reasonIndex);
			if (status == DownloadManager.STATUS_SUCCESSFUL) {
				res = !this.onSuccess();
			} else if (status == DownloadManager.STATUS_FAILED) {// 執行OnFAILED
				// The failed entry is removed from the system before its error is broadcast.
				this.manager.remove(lastDownloadID);
				this.onFailed(reason);
				res = true;
			} else {// 否則執行observer
				this.initObserver();
				res = false;
			}
		}
		if (cur != null)
			cur.close();
		return res;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		// Resets only in-memory state; the stored record survives, so the next start can resume
		// from it.
		this.hasObserver = false;
		this.lastDownloadID = NO_DOWNLOAD_ID;
		super.onDestroy();
	}

}
