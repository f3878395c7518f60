/*
 * Loader that, each time it starts, walks the app's external "Data" directory on a background
 * thread and returns a flat list of every plain file found. It descends into subdirectories except
 * those named "P4".
 */
package com.quarodor.lookatme.parentmode;

import android.content.AsyncTaskLoader;
import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileListTaskLoader extends AsyncTaskLoader<List<File>> {
	public FileListTaskLoader(Context context) {
		super(context);
	}

	private void findFiles(File dir, ArrayList<File> list) {
		// getExternalFilesDir can return null when storage is unavailable, and listFiles returns
		// null for a path that is not a readable directory; either case adds nothing to the list.
		File[] files = dir == null ? null : dir.listFiles();
		if(files == null) return;
		for(File f : files) {
			if(f.isDirectory()) {
				if(!f.getName().equals("P4")) findFiles(f, list);
			} else {
				list.add(f);
			}
		}
	}
	
	@Override
	public List<File> loadInBackground() {
		ArrayList<File> list = new ArrayList<File>();
		File dir = getContext().getExternalFilesDir("Data");
		findFiles(dir, list);
		return list;
	}

	@Override
	protected void onStartLoading() {
		forceLoad();
	}
	
}
