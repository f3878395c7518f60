/*
 * Runs the game data downloads on the IntentService worker thread. It first completes the item
 * findDownloadingItem reports from DownloadManager, if any, then works through the remaining items
 * by state, posting overall and per-file progress, stopping at the first failure and ending with a
 * cancel, finish or empty event for DownloadFragment. A CancelEvent on EventBus sets a shared
 * cancel flag that the loop checks between items.
 */
package com.quarodor.lookatme.download;

import android.app.DownloadManager;
import android.app.IntentService;
import android.content.Intent;

import com.quarodor.lookatme.download.event.CancelEvent;
import com.quarodor.lookatme.download.event.ProgressEvent;
import com.quarodor.lookatme.download.event.ProgressMainEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DownloadService extends IntentService {

	public DownloadService() {
		super("DownloadService");
	}

	@Override
	public void onCreate() {
		EventBus.getDefault().register(this);
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public void onEvent(CancelEvent event) {
		GameDataItemDownloader.setCancel(true);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// The flag is static, so a cancel left over from an earlier run is cleared first.
		GameDataItemDownloader.setCancel(false);
		DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
		List<GameDataItemDownloader> downloads = new ArrayList<GameDataItemDownloader>();
		int max = GameDataItemDownloader.checkDownloadList(this,
				downloadManager, downloads);
		// Items already done count as progress: if checkDownloadList returns 25 and leaves 3 items
		// in the list, the bar starts at 22 of 25.
		int value = max - downloads.size();
		if (!downloads.isEmpty()) {
			EventBus.getDefault().post(ProgressMainEvent.start());
			EventBus.getDefault().post(ProgressMainEvent.update(value, max));
			GameDataItemDownloader downloading = GameDataItemDownloader
					.findDownloadingItem(this, downloadManager);
			if (downloading != null) {
				// Removed so the loop below does not handle it twice.
				downloads.remove(downloading);
				downloading.continueDownload();
				downloading.install();
				if (!GameDataItemDownloader.isCancel() && downloading.checkState() != GameDataItem.INSTALLED) {
					EventBus.getDefault().post(ProgressEvent.fail(downloading.getItem().file.getName()));
					return;
				}
				EventBus.getDefault().post(ProgressMainEvent.update(++value, max));
			}
			for (GameDataItemDownloader down : downloads) {
				switch (down.checkState()) {
				// UNKNOWN items are fetched then installed, STORED ones only installed, and any
				// other state goes straight to the check below.
				case GameDataItem.UNKNOWN:
					if (!down.startDownload(this)) {
						EventBus.getDefault().post(ProgressEvent.fail(down.getItem().file.getName()));
						return;
					} else {
						down.install();
					}
					break;
				case GameDataItem.STORED:
					down.install();
					break;
				default:
					break;
				}
				// Cancel is checked only after an item is handled, so the current item completes
				// first.
				if (GameDataItemDownloader.isCancel()) {
					break;
				} else if (down.checkState() != GameDataItem.INSTALLED) {
					// install drops its errors: a download or an archive that did not unpack is a failure
					EventBus.getDefault().post(ProgressEvent.fail(down.getItem().file.getName()));
					return;
				} else {
					EventBus.getDefault().post(ProgressMainEvent.update(++value, max));
				}
			}
			if (GameDataItemDownloader.isCancel()) {
				EventBus.getDefault().post(ProgressMainEvent.cancel());
			} else {
				EventBus.getDefault().post(ProgressMainEvent.finish());
			}
		} else {
			EventBus.getDefault().post(ProgressMainEvent.empty());
		}
	}
}
