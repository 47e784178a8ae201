package com.billing.system.background;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * A folder browser: lists the folders and files of a folder, goes into a folder or up with "..",
 * and tells its listeners which file was chosen. Callers check the file's type themselves. A start
 * folder that does not exist opens at its nearest existing parent.
 */
public class FileDialog {
	private static final String PARENT_DIR = "..";

	public interface FileSelectedListener {
		void fileSelected(File file);
	}

	private final Activity activity;
	private final ListenerList<FileSelectedListener> fileListenerList = new ListenerList<>();
	private File currentPath;
	private String[] fileList;

	public FileDialog(Activity activity, File path) {
		this.activity = activity;
		while (path != null && !path.isDirectory()) {
			path = path.getParentFile();
		}
		loadFileList(path == null ? new File("/") : path);
	}

	public void addFileListener(FileSelectedListener listener) {
		fileListenerList.add(listener);
	}

	public void removeFileListener(FileSelectedListener listener) {
		fileListenerList.remove(listener);
	}

	public void showDialog() {
		createFileDialog().show();
	}

	private Dialog createFileDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(currentPath.getPath());
		builder.setItems(fileList, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				File chosenFile = getChosenFile(fileList[which]);
				if (chosenFile.isDirectory()) {
					loadFileList(chosenFile);
					dialog.cancel();
					showDialog();
				} else {
					fireFileSelectedEvent(chosenFile);
				}
			}
		});
		return builder.create();
	}

	private void fireFileSelectedEvent(final File file) {
		fileListenerList.fireEvent(new ListenerList.FireHandler<FileSelectedListener>() {
			public void fireEvent(FileSelectedListener listener) {
				listener.fileSelected(file);
			}
		});
	}

	private void loadFileList(File path) {
		currentPath = path;
		ArrayList<String> dirs = new ArrayList<>();
		ArrayList<String> files = new ArrayList<>();
		String[] names = path.list();
		if (names != null) {
			Arrays.sort(names);
			for (String name : names) {
				if (new File(path, name).isDirectory()) dirs.add(name);
				else files.add(name);
			}
		}
		if (path.getParentFile() != null) dirs.add(0, PARENT_DIR);
		dirs.addAll(files);
		fileList = dirs.toArray(new String[0]);
	}

	private File getChosenFile(String fileChosen) {
		if (fileChosen.equals(PARENT_DIR)) return currentPath.getParentFile();
		return new File(currentPath, fileChosen);
	}
}
