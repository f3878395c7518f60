/*
 * Drives the download and extraction of GameDataItem files through Android's DownloadManager.
 * checkDownloadList or findDownloadingItem build downloaders from stored rows, and checkState
 * compares the files on disk with the expected size and archive contents. startDownload enqueues a
 * request and records its id, then blocks in continueDownload's polling loop; install unpacks a
 * STORED zip into a folder named after the archive inside the game data folder. Progress is posted
 * as ProgressEvent on the default EventBus, and a static cancel flag shared by every instance
 * stops both the polling and the extraction loops.
 */
package com.quarodor.lookatme.download;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.quarodor.lookatme.common.util.DataFileUtil;
import com.quarodor.lookatme.download.dao.GameDataItemDao;
import com.quarodor.lookatme.download.dao.GameDataItemTable;
import com.quarodor.lookatme.download.event.ProgressEvent;
import kr.co.quarodor.lookatme.data.zip.ZipEntry;
import kr.co.quarodor.lookatme.data.zip.ZipFile;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

public class GameDataItemDownloader {
	private final DownloadManager downloadManager;
	private final GameDataItem mItem;

	/**
	 * Shared by all instances and changed only through setCancel; nothing here sets it back, so
	 * setCancel(false) is needed before downloads or installs can run again after a cancel.
	 */
	private static volatile boolean mbRun = true;
	public static void setCancel(boolean bCancel) {
		mbRun = !bCancel;
		Log.d("LOG", "setCancel:" + bCancel);
	}
	public static boolean isCancel() {
		return !mbRun;
	}
	
	/**
	 * Fills ret with downloaders for items whose language bits match the device and that are not
	 * fully INSTALLED, and returns the count of all stored items, matched or not.
	 */
	public static int checkDownloadList(Context ctx, DownloadManager downloadManager, List<GameDataItemDownloader> ret) {
		GameDataItemDao dao = new GameDataItemDao(ctx);
		List<GameDataItem> list = dao.listAll();
		
		// (기기의 언어) 확인
		int nLang;
		// Only the exact ko_KR locale counts as Korean; any other locale, including Korean with
		// another country, selects ENG.
		if (ctx.getResources().getConfiguration().locale.equals(Locale.KOREA)) {
			nLang = GameDataItem.KOR;
		} else {
			nLang = GameDataItem.ENG;
		}

		for(GameDataItem item : list) {
			if((item.getLang() & nLang) != 0) {
				GameDataItemDownloader downloader = new GameDataItemDownloader(downloadManager, item);
				if(downloader.checkState() != GameDataItem.INSTALLED) {
					ret.add(downloader);
				}
			}
		}
		
		return list.size();
	}

	public GameDataItemDownloader(DownloadManager downloadManager, GameDataItem item) {
		super();
		this.downloadManager = downloadManager;
		this.mItem = item;
	}

	/**
	 * Looks only at the first running DownloadManager request and maps it back to a stored item by
	 * URL; returns null when nothing is running or no row has that URL.
	 */
	public static GameDataItemDownloader findDownloadingItem(Context ctx, DownloadManager downloadManager) {
		GameDataItemDownloader ret = null;
		DownloadManager.Query queryRunning = new DownloadManager.Query();
		queryRunning.setFilterByStatus(DownloadManager.STATUS_RUNNING);
		Cursor cursor = downloadManager.query(queryRunning);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int url_pos = cursor.getColumnIndex(DownloadManager.COLUMN_URI);
				String url = cursor.getString(url_pos);
				cursor.close();

				GameDataItemDao dao = new GameDataItemDao(ctx);
				GameDataItem item = dao.load().eq(GameDataItemTable.Columns.URL, url).get();

				if (item != null) {
					ret = new GameDataItemDownloader(downloadManager, item);
				}
			} else {
				cursor.close();
			}
		}
		return ret;
	}
	
	public static boolean cancelDownload(Context ctx, DownloadManager downloadManager, GameDataItem item) {
		// True when DownloadManager reports at least one removed request for the id recorded in
		// lastId.
		return downloadManager.remove(item.lastId) > 0;
	}

	private static boolean isFileExist(File file, long size) {
		return file.exists() && file.length() == size;
	}

	/**
	 * Resolves an archive entry name under base and rejects any name whose canonical path leaves
	 * it, such as "../x", with an IOException.
	 */
	private static File entryFile(File base, String name) throws IOException {
		File file = new File(base, name);
		String basePath = base.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		if (!filePath.equals(basePath) && !filePath.startsWith(basePath + File.separator)) {
			throw new IOException("Zip entry outside target folder: " + name);
		}
		return file;
	}

	public GameDataItem getItem() {
		return mItem;
	}

	/**
	 * 
	 * @return GameDataItem.UNKNOWN|STORED|INSTALLED
	 */
	public int checkState() {
		// A missing file or wrong length means UNKNOWN; a plain file of the right size is
		// INSTALLED; a zip is INSTALLED only when every file entry exists in the extraction folder
		// with its entry size, otherwise STORED. Each result is also written to the item's state.
		if (mItem == null) {
			return GameDataItem.UNKNOWN;
		}

		// FILE EXISTS?
		if (!isFileExist(mItem.file, mItem.getSize())) {
			mItem.setState(GameDataItem.UNKNOWN);
			return GameDataItem.UNKNOWN;
		}
		if (!mItem.zip) {
			// NOT ZIP
			mItem.setState(GameDataItem.INSTALLED);
			return GameDataItem.INSTALLED;
		}
		// 데이터가 저장되어 있는가?
		try {
			int ret = GameDataItem.INSTALLED;
			// The extraction folder is the archive's title inside the game data folder, the same
			// place install writes to.
			File _location = new File(DataFileUtil.getGameDataFolder(), FilenameUtils.getTitle(mItem.file.getName()));
			// Entry names in the archive are decoded as EUC-KR.
			ZipFile zip = new ZipFile(mItem.file, "EUC-KR");

			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry ze = entries.nextElement();
				if (ze.isDirectory()) {
					continue;
				}
				File file = new File(_location, ze.getName());
				if (!isFileExist(file, ze.getSize())) {
					ret = GameDataItem.STORED;
					zip.close();
					break;
				}
			}
			zip.close();
			mItem.setState(ret);
			return ret;
		} catch (Exception e) {
		}
		// Reached when the archive cannot be opened or read, so an unreadable zip of the right
		// size counts as STORED.
		mItem.setState(GameDataItem.STORED);
		return GameDataItem.STORED;
	}

	/**
	 * @return false 실패
	 */
	public boolean startDownload(Context ctx) {
		if (mItem == null) {
			return false;
		}
		// Removes any earlier copy before the new request is enqueued.
		mItem.getFile().delete();

		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(mItem.url));
		request.setTitle("download " + mItem.file.getName());
		request.setDescription(mItem.file.getName());
		request.setDestinationUri(Uri.fromFile(mItem.file));

		long lastId = downloadManager.enqueue(request);
		// The request id is kept, and stored for a restarted service, so that continueDownload and
		// cancelDownload can query or remove this request.
		mItem.lastId = lastId;
		new GameDataItemDao(ctx).update(mItem);

		EventBus.getDefault().post(ProgressEvent.download(mItem));

		// Blocks the calling thread until the download succeeds, fails or is cancelled.
		return continueDownload();
	}

	/**
	 * 다운로드가 끝날 때까지 진행 상태 확인
	 * @return false : 실패
	 */
	public boolean continueDownload() {
		if (mItem == null) {
			return false;
		}
		
		// Polls every two seconds; returns false only for a null item or a FAILED status, and true
		// on success, on cancel, or when the request is no longer found.
		boolean isDownloading = true;
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(mItem.lastId);
		while (mbRun && isDownloading) {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			Cursor cursor = downloadManager.query(query);
			if (cursor == null) {
				break;
			}
			if (!cursor.moveToFirst()) {
				cursor.close();
				break;
			}
			// bytes_downloaded is refreshed on each poll and published with the ProgressEvent
			// below.
			mItem.bytes_downloaded = cursor.getInt(cursor
					.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
			int state = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
			int reason = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
			cursor.close();

			if(state == DownloadManager.STATUS_SUCCESSFUL) {
				isDownloading = false;
				// STORED is the state install requires before it will extract this item.
				mItem.setState(GameDataItem.STORED);
			} else if(state == DownloadManager.STATUS_FAILED) {
				Log.e("LOG", "download error=" + mItem.url + ", " + reason);
				Log.e("LOG", "               " + mItem.file.getAbsolutePath());
				return false;
			}
			EventBus.getDefault().post(ProgressEvent.download(mItem));
		}

		// 중단된 경우
		if (isDownloading) {
			Cursor cursor = downloadManager.query(query);
			if (cursor != null && cursor.moveToFirst()) {
				downloadManager.remove(mItem.lastId);
			}
			if(cursor != null) cursor.close();
		}

		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
		}
		return true;
	}
	
	public void install() {
		// Runs only for a zip item whose state is STORED, as set by checkState or
		// continueDownload.
		if(mItem == null || !mItem.zip || mItem.getState() != GameDataItem.STORED) {
			return;
		}
		File _location = new File(DataFileUtil.getGameDataFolder(), FilenameUtils.getTitle(mItem.file.getName()));
		_location.mkdirs();
		// Any exception, including an entry path rejected by entryFile, ends extraction without a
		// report and leaves the item's state unchanged.
		try {

			ZipFile zip = new ZipFile(mItem.file, "EUC-KR");
			try {

			Enumeration<? extends ZipEntry> entries = zip.entries();

			int cMax = zip.size();
			int cNow = 0;
			// One 1 MiB buffer is reused for every entry.
			byte[] buffer = new byte[1024 * 1024];

			// The first event reports 0 of the archive's entry count; cNow also counts
			// directories, so the last file event can reach cMax.
			EventBus.getDefault().post(ProgressEvent.install(mItem.file.getName(), 0, zip.size()));

			// Clearing mbRun stops extraction after the current entry; files already written stay
			// on disk.
			while (mbRun && entries.hasMoreElements()) {
				ZipEntry ze = entries.nextElement();
				++cNow;
				if (ze.isDirectory()) {
					File file = entryFile(_location, ze.getName());
					file.mkdirs();
					continue;
				}
				EventBus.getDefault().post(ProgressEvent.install(mItem.file.getName(), cNow, cMax));

				File outFile = entryFile(_location, ze.getName());
				// Parent folders are created here because an archive may list a file without a
				// separate directory entry for it.
				outFile.getParentFile().mkdirs();
				FileOutputStream fout = new FileOutputStream(outFile);
				try {
					InputStream zin = zip.getInputStream(ze);
					try {
						int count;
						while ((count = zin.read(buffer)) != -1) {
							fout.write(buffer, 0, count);
						}
					} finally {
						zin.close();
					}
				} finally {
					fout.close();
				}
			}
			} finally {
				zip.close();
			}

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Hash and equality follow the wrapped item, so downloaders compare by item id.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mItem == null) ? 0 : mItem.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		GameDataItemDownloader other = (GameDataItemDownloader) obj;
		if (mItem == null) {
			if (other.mItem != null)
				return false;
		} else if (!mItem.equals(other.mItem))
			return false;
		return true;
	}

}
