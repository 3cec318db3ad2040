package com.cynerix.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import androidx.annotation.StringRes;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.FileProvider;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cynerix.analytics.AnalyticsHelper;
import com.cynerix.analytics.model.DeviceDetails;
import com.cynerix.app.AppConfig;
import com.cynerix.app.ContentType;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.app.UserData;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.appalert.model.AppAlertPopupAction;
import com.cynerix.modules.basecomponent.ResponseMetadata;
import com.cynerix.modules.exam.ExamDataHelper;
import com.cynerix.modules.home.HomeActivity;
import com.cynerix.modules.home.LanguageHttpCallErrorListener;
import com.cynerix.modules.quiz.QuestionList;
import com.cynerix.modules.quiz.UserChoiceData;
import com.cynerix.modules.quiz.list.model.QuizData;
import com.cynerix.modules.storefront.ui.StorefrontPackageListActivity;
import com.cynerix.volley.CPClientError;
import com.cynerix.volley.CPGsonRequest;
import com.cynerix.volley.CPRequest;
import com.cynerix.volley.CPResponseListener;
import com.cynerix.volley.CPVolleyManager;
import com.cynerix.widget.BaseWebViewClient;
import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
	/**
	 * -1 until isGooglePlayServiceAvailable first runs, then 1 if Play services were available and
	 * 0 if not. It is never reset while the process lives.
	 */
	private static int playServicesAvailable = -1;

	public static final String FOREWARD_SLASH = "/";
	public static final String ALPHABET = "abcABCdefghijkIJKlmnopqrstuvwxyzUVWXYZDEFGHLMNOPQRST";
	public static final String ANDROID_RESOURCE = "android.resource://";

	/**
	 * Enum for test status values
	 */
	public enum TestStatus {
		TEST_NOT_ATTEMPTED, TEST_RESUME, TEST_FINISHED, COMING_SOON
	}

	/**
	 * Utility API to handle closing steams of file caches
	 *
	 * @param streams
	 */
	public static void closeStreams(Closeable... streams) {
		// Null entries are skipped and a failing close is only logged, so every remaining stream
		// still gets closed.
		for (Closeable stream : streams) {
			if (stream != null) {
				try {
					stream.close();
				} catch (Exception e) {
					e.printStackTrace();
					Logger.d("Utils", "Exception on closing stream : " + e);
				}
			}
		}
	}

	/**
	 * Saves the user's choices for a test as json in the test's user data file.
	 *
	 * @param testId
	 * @param userChoiceData
	 */
	public static void saveUserChoiceInFile(String testId, UserChoiceData userChoiceData) {
		// A null or empty choice map writes nothing, so a file from an earlier save keeps its
		// content, and a test that had no file stays TEST_NOT_ATTEMPTED.
		if (null == userChoiceData || userChoiceData.getChoiceMap().isEmpty()) {
			return;
		}

		String userChoiceJson = new Gson().toJson(userChoiceData);
		File userTestDataFile = new File(getUserTestDataPath(ContentType.TEST_SERIES, testId));

		FileOutputStream fos = null;
		try {
			// The file is overwritten, not appended to.
			fos = new FileOutputStream(userTestDataFile);
			fos.write(userChoiceJson.getBytes());
			fos.flush();
			// flush() only empties the stream's buffer; sync() forces the bytes to storage, so the
			// answers survive a process kill right after saving.
			fos.getFD().sync();
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("saveUserChoiceInFile", e + "");
		} finally {
			closeStreams(fos);
		}
	}

	/**
	 * Always gets the current connectivity manager to check the active network
	 */
	public static boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) MainApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only the active network is considered; a network that is still connecting already counts
		// as available.
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
	}

	/** Whether a network is there to send a change at once (else it is kept to sync later). */
	public static boolean isOnline() {
		return isNetworkAvailable();
	}

	public static Animation getNotificationIndicatorAnim() {
		AnimationSet animSet = new AnimationSet(true);

		// Each step's factor is the next target size divided by the previous one, because the set
		// composes all child scales: 1, 0.5, 1.15, 0.8, 1.07, then 1.0, ending at natural size.
		// Pivots of 0.5 relative to self scale about the centre.
		ScaleAnimation scaleAnim1 = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnim1.setInterpolator(new AccelerateInterpolator(2.0f));
		scaleAnim1.setStartOffset(0);
		scaleAnim1.setDuration(150);
		animSet.addAnimation(scaleAnim1);

		ScaleAnimation scaleAnim2 = new ScaleAnimation(1.0f, (1.15f / 0.5f), 1.0f, (1.15f / 0.5f), Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnim2.setInterpolator(new AccelerateInterpolator(2.0f));
		scaleAnim2.setDuration(200);
		// Each start offset adds up the earlier durations, so the steps run one after another: 150
		// + 200 + 150 + 150 + 150 = 800 ms in all.
		scaleAnim2.setStartOffset(0 + scaleAnim1.getDuration());
		animSet.addAnimation(scaleAnim2);

		ScaleAnimation scaleAnim3 = new ScaleAnimation(1.0f, (0.8f / 1.15f), 1.0f, (0.8f / 1.15f), Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnim3.setInterpolator(new AccelerateInterpolator(-1.0f));
		scaleAnim3.setDuration(150);
		scaleAnim3.setStartOffset(0 + scaleAnim1.getDuration() + scaleAnim2.getDuration());
		animSet.addAnimation(scaleAnim3);

		ScaleAnimation scaleAnim4 = new ScaleAnimation(1.0f, (1.07f / 0.8f), 1.0f, (1.07f / 0.8f), Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnim4.setInterpolator(new AccelerateInterpolator(1.0f));
		scaleAnim4.setDuration(150);
		scaleAnim4.setStartOffset(0 + scaleAnim1.getDuration() + scaleAnim2.getDuration() + scaleAnim3.getDuration());
		animSet.addAnimation(scaleAnim4);

		ScaleAnimation scaleAnim5 = new ScaleAnimation(1.0f, (1.0f / 1.07f), 1.0f, (1.0f / 1.07f), Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnim5.setInterpolator(new AccelerateInterpolator(1.0f));
		scaleAnim5.setDuration(150);
		scaleAnim5.setStartOffset(
				scaleAnim1.getDuration() + 0 + scaleAnim2.getDuration() + scaleAnim3.getDuration() + scaleAnim4.getDuration());
		animSet.addAnimation(scaleAnim5);

		return animSet;
	}

	/**
	 * The path is inside the app's internal files directory; the folder is not created here.
	 */
	public static String getFolderPath(String folderName) {
		return MainApp.getInstance().getFilesDir() + File.separator + folderName;
	}

	public static int getColor(int id) {
		return MainApp.getInstance().getResources().getColor(id);
	}

	public static String processWebViewUrl(String url) {
		return AppConfig.getInstance().isSwitchToHttps() ? url.replaceFirst("https", "http") : url;
	}

	public static void showToastForBookmark(Activity activity, View rootView, boolean isBookmarked) {
		if (activity == null) {
			return;
		}

		showToast(activity, rootView, isBookmarked ? getString(R.string.added_to_bookmark) : getString(R.string.removed_from_bookmark));
	}

	public static void showToast(Activity activity, View rootView, String message) {
		try {
			// A Snackbar needs a view to anchor to: rootView, else the activity's
			// rootCoordinatorLayout. A Toast is used only when neither is found. Exceptions go to
			// crash analytics and are not rethrown.
			Context stagingContext = (activity == null) ? MainApp.getInstance().getApplicationContext() : activity;
			View view = (rootView != null) ? rootView : activity.findViewById(R.id.rootCoordinatorLayout);
			if (view != null) {
				Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
			} else {
				Toast.makeText(stagingContext, message, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			AnalyticsHelper.logCrash("showToast", e);
		}
	}

	public static void saveStringListInSharedPref(ArrayList<String> list, String key) {
		SharedPreferences pref = MainApp.getInstance().getSharedPref();
		SharedPreferences.Editor editor = pref.edit();
		Gson gson = new Gson();
		String json = gson.toJson(list);
		// commit() writes to disk before returning.
		editor.putString(key, json);
		editor.commit();
	}

	public static ArrayList<String> getStringListFromSharedPref(String key) {
		ArrayList<String> list = null;
		SharedPreferences pref = MainApp.getInstance().getSharedPref();
		// Returns null when the key was never saved, not an empty list.
		if (pref.contains(key)) {
			String json = pref.getString(key, null);
			Gson gson = new Gson();
			Type type = new TypeToken<ArrayList<String>>() {
			}.getType();
			list = gson.fromJson(json, type);
		}
		return list;
	}

	/**
	 * Unpacks the zip file into a folder next to it and deletes the zip file
	 */
	public static boolean unpackZipAndDelete(File source) throws IOException {
		// This either returns true or throws; it never returns false.
		String folderPath = source.getParent();
		String zipFileName = source.getName();
		String extractedZipDirName;

		boolean hasExtensionInName = true;
		String extractedZipDirTempName;

		String extension = null;

		int lastIndexOfDot = FilenameUtils.indexOfExtension(zipFileName);
		if (lastIndexOfDot > -1) {
			extension = zipFileName.substring(lastIndexOfDot + 1);
		}

		// The output folder is the file name without its extension, e.g. "1234.zip" gives "1234".
		// getDownloadedQuizFolderPath derives the same name, and the two must stay in step for
		// readers to find the extracted files.
		if (!TextUtils.isEmpty(extension) && zipFileName.endsWith(extension)) {
			extractedZipDirName = zipFileName.substring(0, lastIndexOfDot);
		} else {
			hasExtensionInName = false;
			extractedZipDirName = zipFileName;
		}

		// Without an extension the output folder would have the same name as the zip itself, so
		// the zip is first renamed to name + "TEMP". For example "abc" becomes "abcTEMP" and
		// extracts into "abc". A failed rename throws UnknownError.
		if (!hasExtensionInName) {
			// FILE has no extension, so it is renamed before extracting into a folder of the same name
			extractedZipDirTempName = extractedZipDirName + "TEMP";

			File tempZipfileHandler = new File(folderPath, extractedZipDirTempName);

			if (source.renameTo(tempZipfileHandler)) {
				source = tempZipfileHandler;
			} else {
				throw new UnknownError("Problem in Renaming while unpacking Zip");
			}
		}

		final String unzipFolderPath = folderPath + File.separator + extractedZipDirName;
		File unZipDirectory = new File(unzipFolderPath);
		// An existing folder of that name is removed first, so no files from an earlier unpack
		// survive next to the new ones.
		if (unZipDirectory.exists()) {
			deleteRecursive(unZipDirectory);
		}
		try {
			FileInputStream fis = new FileInputStream(source);
			ZipInputStream zin = new ZipInputStream(new BufferedInputStream(fis));
			ZipEntry ze;
			byte[] buffer = new byte[1024];
			int count;
			final String canonicalUnzipDir = unZipDirectory.getCanonicalPath();
			while ((ze = zin.getNextEntry()) != null) {
				String zipEntryName = ze.getName();
				// path to each file extracted
				final String filePath = unzipFolderPath + File.separator + zipEntryName;
				File newFile = new File(filePath);
				String canonicalFilePath = newFile.getCanonicalPath();
				// The canonical path of every entry must be the target folder itself or lie inside
				// it. A name such as "../x" resolves outside it and aborts the whole extraction
				// with an IOException, and entries written before it stay on disk.
				if (!canonicalFilePath.equals(canonicalUnzipDir)
						&& !canonicalFilePath.startsWith(canonicalUnzipDir + File.separator)) {
					throw new IOException("Zip entry is outside of the target folder: " + zipEntryName);
				}
				if (ze.isDirectory()) {
					newFile.mkdirs();
				} else {
					newFile.getParentFile().mkdirs();
					FileOutputStream fout = new FileOutputStream(newFile);
					while ((count = zin.read(buffer)) > 0) {
						fout.write(buffer, 0, count);
					}
					fout.flush();
					fout.getFD().sync();
					closeStreams(fout);
					zin.closeEntry();
				}
			}
			zin.close();
		} finally {
			// The source file, or its renamed TEMP copy, is deleted even when extraction throws,
			// so a failed unpack cannot be retried from the same file.
			source.delete();
		}
		return true;
	}

	public static JsonObject readJsonFromFile(String path) {
		// Returns an empty JsonObject when the file does not exist; parse errors are not caught
		// here.
		JsonObject jsonObject = new JsonObject();
		try {
			JsonParser jsonParser = new JsonParser();
			JsonElement jsonElement = jsonParser.parse(new FileReader(path));
			jsonObject = jsonElement.getAsJsonObject();
		} catch (FileNotFoundException e) {
			String errorMessage;
			errorMessage = "convertFileToJSON fnfexception: " + e;
			Logger.e("QuizStorage", errorMessage);
		}
		return jsonObject;
	}

	public static ArrayList<UserData.TestData> getTestIdList(QuizData mockData) {
		ArrayList<UserData.TestData> testIdList = new ArrayList<>(1);
		testIdList.add(new UserData.TestData(mockData.getId(), mockData.getTitle()));
		return testIdList;
	}

	public static String getDownloadedQuizFolderPath(ContentType contentType, String id) {
		File file = ContentTypeUtils.getContentFile(contentType, id);
		String folderPath = file.getParent();

		String zipFileName = file.getName();
		String extractedZipDirName;

		String extension = null;

		int lastIndexOfDot = FilenameUtils.indexOfExtension(zipFileName);
		if (lastIndexOfDot > -1) {
			extension = zipFileName.substring(lastIndexOfDot + 1);
		}

		// Same naming rule as unpackZipAndDelete, so this points at the folder that method
		// extracted into: "1234.zip" gives ".../1234", and a file without an extension keeps its
		// own name.
		if (!TextUtils.isEmpty(extension) && zipFileName.endsWith(extension)) {
			extractedZipDirName = zipFileName.substring(0, lastIndexOfDot);
		} else {
			extractedZipDirName = zipFileName;
		}
		return new File(folderPath, extractedZipDirName).getPath();
	}

	/** Where the content of this type and id is kept once downloaded. */
	public static String getContentFilePath(ContentType contentType, String id) {
		return ContentTypeUtils.getContentFile(contentType, id).getPath();
	}

	public static String getImagePath(ContentType contentType, String id, String fileName) {
		return getDownloadedQuizFolderPath(contentType, id) + File.separator + "assets" + File.separator + fileName;
	}

	public static String getUserTestDataPath(ContentType contentType, String id) {
		// This file sits inside the extracted test folder, so unpacking the same test again
		// deletes the saved answers along with that folder.
		return getDownloadedQuizFolderPath(contentType, id) + File.separator + "userdata";
	}

	public static UserData.TestMetadata getTestMetadataFromFile(String testId) {
		UserData.TestMetadata testMetadataObj = null;
		File metaDataFile = new File(getDownloadedQuizFolderPath(ContentType.TEST_SERIES, testId) + File.separator + "meta");

		// Returns null when the extracted test folder has no "meta" file.
		if (!metaDataFile.exists()) {
			String errorMessage;
			errorMessage = "getTestMetadataFromFile: metadata file not found:" + metaDataFile.getPath();
			Logger.e("QuizStorage", errorMessage);
		} else {
			JsonObject metadataJson = readJsonFromFile(metaDataFile.getPath());
			Gson gson = new Gson();
			testMetadataObj = gson.fromJson(metadataJson.toString(), UserData.TestMetadata.class);
			// This object has the meta data now.
		}
		return testMetadataObj;
	}

	public static ArrayList<QuestionList.QuestionData> getQuestionListFromFile(String testId) {
		ArrayList<QuestionList.QuestionData> listQuestion = null;

		File metaDataFile = new File(getDownloadedQuizFolderPath(ContentType.TEST_SERIES, testId) + File.separator + "ques");

		// Returns null when the "ques" file is missing; otherwise the texts come back already
		// deciphered.
		if (!metaDataFile.exists()) {
			String errorMessage;
			errorMessage = "getQuestionListFromFile: metadata file not found:" + metaDataFile.getPath();
			Logger.e("QuizStorage", errorMessage);
		} else {
			String jsonStr = fileToString(metaDataFile.getPath());
			listQuestion = getQuestionListFromJson(jsonStr);
		}
		return listQuestion;
	}

	public static ArrayList<QuestionList.QuestionData> getQuestionListFromJson(String string) {
		QuestionList questionListObj = null;
		ArrayList<QuestionList.QuestionData> listQuestion;
		Gson gson = new Gson();
		questionListObj = gson.fromJson(string, QuestionList.class);
		listQuestion = getDecipherList(questionListObj);
		return listQuestion;
	}

	/**
	 * Deciphers the texts of all questions, solutions and options in place.
	 *
	 * @param questionListObj
	 */
	public static ArrayList<QuestionList.QuestionData> getDecipherList(QuestionList questionListObj) {
		ArrayList<QuestionList.QuestionData> listQuestion;
		// The QuestionData objects are changed in place and the same list instance held by
		// questionListObj is returned. questionListObj and each getOptionList() must be non-null;
		// null option entries are skipped.
		listQuestion = questionListObj.getList();
		for (int i = 0; i < listQuestion.size(); i++) {
			QuestionList.QuestionData questionData = listQuestion.get(i);
			if (questionData.getPre() != null) {
				questionData.getPre().t = decipherText(questionData.getPre().t);
			}
			if (questionData.getQuestion() != null) {
				questionData.getQuestion().t = decipherText(questionData.getQuestion().t);
			}
			if (questionData.getSolution() != null) {
				questionData.getSolution().t = decipherText(questionData.getSolution().t);
			}
			for (int j = 0; j < questionData.getOptionList().size(); j++) {
				QuestionList.QuestionData.DisplayData displayData = (QuestionList.QuestionData.DisplayData) questionData
						.getOptionList().get(j);
				if (displayData != null) {
					displayData.t = decipherText(displayData.t);
				}
			}
		}
		return listQuestion;
	}

	private static String decipherText(String t) {
		// Null and empty strings are returned as they are; any other result is trimmed, so leading
		// and trailing whitespace is lost.
		if (!isEmpty(t)) {
			StringBuilder deciphered = new StringBuilder();
			for (int i = 0; i < t.length(); i++) {
				int characterIndex = ALPHABET.indexOf(t.charAt(i));
				// Characters outside ALPHABET, such as digits, spaces and markup, pass through
				// unchanged.
				if (characterIndex < 0) {
					deciphered.append(t.charAt(i));
				} else {
					// A character found in ALPHABET is replaced by the one 8 places before it,
					// wrapping round the 52 characters. Adding ALPHABET.length() keeps the index
					// non-negative: index 10 gives 2, index 3 gives 47, index 0 gives 44.
					deciphered
							.append(ALPHABET.charAt((ALPHABET.length() + characterIndex - 8)
									% ALPHABET.length()));
				}
			}
			t = deciphered.toString().trim();
		}
		return t;
	}

	public static UserChoiceData getUserChoiceDataFromFile(ContentType contentType, String testId) {
		File file = new File(getUserTestDataPath(contentType, testId));
		// Null when the test has no userdata file yet.
		return !file.exists() ? null
				: new Gson().fromJson(fileToString(file.getPath()), new TypeToken<UserChoiceData>() {
		}.getType());
	}

	/**
	 * Utils function for reading data from file into String
	 *
	 * @param filePath
	 * @return
	 */
	public static String fileToString(String filePath) {
		// Returns null on any read failure.
		String data = null;
		FileInputStream inputStream = null;
		try {
			inputStream = new FileInputStream(filePath);
			data = convertStreamToString(inputStream);
		} catch (Exception e) {
		} finally {
			closeStreams(inputStream);
		}
		return data;
	}

	public static String convertStreamToString(InputStream inputStream) throws IOException {
		// Bytes are decoded with the platform default charset, and closing the reader also closes
		// inputStream.
		BufferedReader bReader = new BufferedReader(new InputStreamReader(inputStream));
		String line;
		StringBuilder sBuilder = new StringBuilder();
		while ((line = bReader.readLine()) != null) {
			// Every line gets "\n" appended, so "\r\n" endings become "\n", and a final newline is
			// added even when the file had none.
			sBuilder.append(line).append("\n");
		}
		bReader.close();
		return sBuilder.toString();
	}

	public static boolean copyFile(File f1, File f2) {
		int chunkSize = 1024 * 100; // 100 KB
		boolean result = true;
		InputStream inputStream = null;
		FileOutputStream fileOutputStream = null;

		try {
			// Missing parent folders of f2 are created and an existing f2 is overwritten. On any
			// failure the method returns false, and f2 may then hold a partial copy.
			f2.getParentFile().mkdirs();
			inputStream = new FileInputStream(f1);
			fileOutputStream = new FileOutputStream(f2);

			int length;
			// copy the file content in bytes
			byte[] buffer = new byte[chunkSize];
			while ((length = inputStream.read(buffer)) > 0) {
				fileOutputStream.write(buffer, 0, length);
			}
			fileOutputStream.flush();
			fileOutputStream.getFD().sync();
		} catch (FileNotFoundException e) {
			Logger.e("Utils", "File not found while copying", e);
			result = false;
		} catch (IOException e) {
			Logger.e("Utils", "Error while reading/writing/closing file", e);
			result = false;
		} catch (Exception e) {
			Logger.e("Utils", "WTF Error while reading/writing/closing file", e);
			result = false;
		} finally {
			closeStreams(inputStream);
			closeStreams(fileOutputStream);
		}
		return result;
	}

	public static TestStatus getTestStatus(QuizData data) {
		return getTestStatus(data.getId());
	}

	public static TestStatus getTestStatus(String id) {
		UserChoiceData userChoiceData = getUserChoiceDataFromFile(ContentType.TEST_SERIES, id);
		// Status depends only on the userdata file. A missing file means not attempted, a saved
		// file with getIsFinished() true means finished, and any other saved file means resumable.
		if (userChoiceData == null) {
			return TestStatus.TEST_NOT_ATTEMPTED;
		}

		if (userChoiceData.getIsFinished()) {
			return TestStatus.TEST_FINISHED;
		}

		return TestStatus.TEST_RESUME;
	}

	public static boolean isEmpty(String string) {
		return (string == null || string.isEmpty());
	}

	public static boolean isEmpty(java.util.Collection<?> collection) {
		return (collection == null || collection.isEmpty());
	}

	private static final java.util.concurrent.ExecutorService BACKGROUND_EXECUTOR = java.util.concurrent.Executors.newCachedThreadPool();

	/** Runs the task on a background thread. */
	public static void executeInBackground(Runnable task) {
		BACKGROUND_EXECUTOR.execute(task);
	}

	public static void showNotification(final int id, final String title, final String text, final int largeIconResId,
			final Intent notificationIntent, final boolean allIntentInBackStack) {

		// Picasso's synchronous get() must not run on the main thread, hence the AsyncTask. If the
		// icon fails to load, the notification is still posted, only without a large icon.
		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... voids) {
				Bitmap image = null;
				try {
					int notifLargeIconSize = (int) MainApp.getInstance().getApplicationContext().getResources()
							.getDimension(R.dimen.notificationLargeIcon);
					image = Picasso.get()
							.load(largeIconResId)
							.resizeDimen(R.dimen.notificationLargeIcon, R.dimen.notificationLargeIcon)
							.get();
				} catch (Exception e) {
					e.printStackTrace();
				}
				Utils.showNotification(id, title, text, image,
						notificationIntent, allIntentInBackStack);
				return null;
			}
		};
		task.execute();
	}

	public static void showNotification(int id, String title, String text, Bitmap largeIcon,
			Intent notificationIntent, boolean allIntentInBackStack) {
		showNotification(id, title, text, notificationIntent, allIntentInBackStack, "general", null, largeIcon);
	}

	/**
	 * Posts on the channel channelId (made on first use), tagged typeKey when one is given.
	 */
	public static void showNotification(int id, String title, String text, Intent notificationIntent,
			boolean allIntentInBackStack, String channelId, String typeKey) {
		showNotification(id, title, text, notificationIntent, allIntentInBackStack, channelId, typeKey, null);
	}

	private static void showNotification(int id, String title, String text, Intent notificationIntent,
			boolean allIntentInBackStack, String channelId, String typeKey, Bitmap largeIcon) {
		Context context = MainApp.getInstance();
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				&& notificationManager.getNotificationChannel(channelId) == null) {
			notificationManager.createNotificationChannel(new android.app.NotificationChannel(channelId,
					channelId, NotificationManager.IMPORTANCE_DEFAULT));
		}

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);

		builder.setContentTitle(title);

		if (!TextUtils.isEmpty(text)) {
			builder.setContentText(text);
		}
		builder.setSmallIcon(R.drawable.ic_stat_notification);

		if (largeIcon != null) {
			builder.setLargeIcon(largeIcon);
		}
		builder.setColor(context.getResources().getColor(R.color.colorPrimary));

		builder.setAutoCancel(true);

		// A tap opens notificationIntent only when both an exam and a language are selected;
		// otherwise it opens HomeActivity in a cleared task.
		if (ExamDataHelper.getInstance().getSelectedExamId() != null
				&& ExamDataHelper.getInstance().getSelectedLanguageId() != null) {
			if (allIntentInBackStack) {
				// HomeActivity is placed beneath the target, so Back from the target lands on Home
				// instead of leaving the app.
				TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

				stackBuilder.addNextIntent(new Intent(context, HomeActivity.class));
				stackBuilder.addNextIntent(notificationIntent);

				// Request code 0 with FLAG_UPDATE_CURRENT means a later notification whose intent
				// matches an earlier one replaces the extras of that pending intent.
				PendingIntent pendingIntent = stackBuilder
						.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				builder.setContentIntent(pendingIntent);
			} else {
				PendingIntent pendingIntent = PendingIntent.getActivity(MainApp.getInstance(), 0, notificationIntent,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				builder.setContentIntent(pendingIntent);
			}
		} else {
			Intent homeIntent = new Intent(context, HomeActivity.class);
			homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			PendingIntent pendingIntent = PendingIntent.getActivity(MainApp.getInstance(), 0, homeIntent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			builder.setContentIntent(pendingIntent);

		}
		// Failures while posting are logged and never reach the caller.
		try {
			notificationManager.notify(typeKey, id, builder.build());
		} catch (Exception e) {
			Logger.e("notif", "exce" +e );
		}
	}

	public static boolean isHelpShiftEnabled() {
		return Build.VERSION.SDK_INT >= 16;
	}

	public static void fixMediaDir() {
		File sdcard = Environment.getExternalStorageDirectory();
		if (sdcard != null) {
			File mediaDir = new File(sdcard, "DCIM/Camera");
			if (!mediaDir.exists()) {
				mediaDir.mkdirs();
			}
		}
	}

	//region Share Intents
	public static String getGooglePlayUrl(Context context) {
		StringBuilder appLinkBuilder = new StringBuilder();
		appLinkBuilder.append("https://play.google.com/store/apps/details?id=");
		appLinkBuilder.append(context.getPackageName());
		// The referrer carries "invite_code=" (%3D is an encoded '=') plus the stored user id, or
		// 0 when none is stored.
		appLinkBuilder.append("&referrer=invite_code%3D").append(MainApp.getInstance().getSharedPref().getLong("cpuserid", 0L));
		return appLinkBuilder.toString();
	}

	public static String getGooglePlayUrl(Context context, String source) {
		StringBuilder appLinkBuilder = new StringBuilder();
		appLinkBuilder.append("https://play.google.com/store/apps/details?id=");
		appLinkBuilder.append(context.getPackageName());
		appLinkBuilder.append("&referrer=utm_source%3D" + source);
		return appLinkBuilder.toString();
	}

	public static void startShareIntent(Context context, String message, Bitmap image, String source) {
		Uri bmpUri = null;
		try {
			// DCIM/Camera is created before the bitmap is inserted into MediaStore.
			fixMediaDir();
			String photoPath = MediaStore.Images.Media.insertImage(context.getContentResolver(),
					image,
					context.getResources().getString(R.string.app_name),
					null);
			// If the insert fails, the share still goes ahead with a null stream.
			if (photoPath != null) {
				bmpUri = Uri.parse(photoPath);
			}
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setType("image/png");

			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);

			// A null message becomes "", so the shared text is at least the fixed invitation.
			if (message == null) {
				message = "";
			}
			String link = "I am preparing for my Government job exams using the ExamPrep android app.\n\nJoin now by clicking on the below link and also earn " + AppConfig.getInstance().getReferralPoints() + " Reward Points.\n https://play.google.com/store/apps/details?id=com.example.examprep\n\nStudy faster, Boost your score!";
			message += link;
			shareIntent.putExtra(Intent.EXTRA_TEXT, message);

			// Add image to share
			shareIntent.setType("image/png");
			shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);

			shareIntent.setFlags(
					Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			context.startActivity(shareIntent);
			// The bitmap is recycled once the share has started, so the caller must not draw it
			// afterwards.
			if (image != null) {
				image.recycle();
			}
		} catch (Exception e) {
			AnalyticsHelper.logCrash("startShareIntent", e);
		}

	}

	/**
	 * shareIntent which does not require image param
	 *
	 * @param context
	 * @param message
	 * @param title
	 */
	public static void startShareIntent(Context context, String message, String title) {
		// title is not used
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);

		String link = "I am preparing for my Government job exams using the ExamPrep mobile app.\n\nDownload it by clicking https://play.google.com/store/apps/details?id=com.example.examprep\n\nStudy faster, Boost your score!";

		if (message == null) {
			message = "";
		}
		message += link;

		shareIntent.putExtra(Intent.EXTRA_TEXT, message);
		shareIntent.setType("text/plain");

		shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(shareIntent);

	}

	/**
	 * Shares a piece of content (its title, the given message and its deep link) with the image at
	 * imageUri on WhatsApp, or through the share sheet when WhatsApp is not installed.
	 */
	public static void shareOnWhatsApp(Activity activity, String contentType, String packageId, String contentId,
									   String title, String message, Uri imageUri) {
		StringBuilder text = new StringBuilder(title == null ? "" : title);
		if (!TextUtils.isEmpty(message)) {
			text.append("\n").append(message);
		}
		text.append("\n").append(com.cynerix.deeplink.DeepLinkBuilder.build(contentType, contentId));
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_TEXT, text.toString());
		if (imageUri != null) {
			shareIntent.setType("image/png");
			shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
			shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			shareIntent.setType("text/plain");
		}
		shareIntent.setPackage("com.whatsapp");
		try {
			activity.startActivity(shareIntent);
		} catch (ActivityNotFoundException e) {
			shareIntent.setPackage(null);
			activity.startActivity(Intent.createChooser(shareIntent, title));
		}
	}

	public static void startShareIntentForInviteAndEarn(Context context) {
		context.startActivity(getShareIntentForInviteAndEarn(context));
	}

	public static Intent getShareIntentForInviteAndEarn(Context context) {
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		String link = "I am preparing for my Government job exams using the ExamPrep mobile app.\n\nDownload it by clicking " + getGooglePlayUrl(context) + "\n\nStudy faster, Boost your score!";
		String subject = getString(R.string.share_title_invite_n_earn);
		shareIntent.putExtra(Intent.EXTRA_TITLE, subject);
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		shareIntent.putExtra(Intent.EXTRA_TEXT, link);
		shareIntent.setType("text/plain");
		shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		return shareIntent;
	}

	public static void startShareIntent(Context context, String title, String message, Bitmap image) {
		Uri bmpUri = null;
		try {
			fixMediaDir();
			String photoPath = MediaStore.Images.Media.insertImage(context.getContentResolver(), image,
					context.getResources().getString(R.string.app_name), null);
			if (photoPath != null) {
				bmpUri = Uri.parse(photoPath);
			}
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			if (!TextUtils.isEmpty(title)) {
				shareIntent.putExtra(Intent.EXTRA_TITLE, title);
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
			}
			shareIntent.putExtra(Intent.EXTRA_TEXT, message);

			// Add image to share
			shareIntent.setType("image/png");
			shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);

			shareIntent.setFlags(
					Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

			context.startActivity(shareIntent);
			if (image != null) {
				image.recycle();
			}
		} catch (Exception e) {
			AnalyticsHelper.logCrash("startShareIntent", e);
		}
	}

	//endregion

	/**
	 * Show alert dialog with positive button
	 *
	 * @param activity
	 * @param message
	 * @param buttonText
	 * @param listener
	 */
	public static void showAlertDialog(final Activity activity, String message, String buttonText,
			final DialogInterface.OnClickListener listener) {
		final Dialog dialog = new Dialog(activity, R.style.AppCompatAlertDialogStyle);
		dialog.setContentView(R.layout.custom_alert_dialog);
		dialog.getWindow().getDecorView().setBackgroundColor(Color.WHITE);
		((TextView) dialog.findViewById(R.id.textinstr)).setText(message);
		((TextView) dialog.findViewById(R.id.oktext)).setText(buttonText);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.findViewById(R.id.oktext).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is called after dismissal with which = 1, not one of the
				// DialogInterface.BUTTON_ constants.
				dialog.dismiss();
				if (listener != null) {
					listener.onClick(dialog, 1);
				}
			}
		});
		dialog.show();
	}

	/**
	 * Show dialog with html message and positive button; test images are loaded from local files
	 *
	 * @param activity
	 * @param message
	 * @param buttonText
	 * @param testId
	 * @param listener
	 */
	public static void showCustomDialog(final Activity activity, String message, String buttonText, final String testId,
			final DialogInterface.OnClickListener listener) {
		final Dialog dialog = new Dialog(activity, R.style.AppCompatAlertDialogStyle);
		dialog.setContentView(R.layout.custom_dialog);
		WebView webView = ((WebView) dialog.findViewById(R.id.textinstr));
		updateFromSettingFontSize(webView);
		webView.setWebViewClient(new BaseWebViewClient() {
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
				WebResourceResponse ressourceResponse;
				// Requests to s3 hosts are served from the test's local assets folder by the last
				// path segment, e.g. ".../img/q1.png" is read from assets/q1.png. If that file
				// cannot be opened, normal loading is used.
				if (!Utils.isEmpty(url) && (url.startsWith("https://s3") || url.startsWith("http://s3"))) {
					final String SEP_SLASH = "/";
					String[] splitUrl = url.split(SEP_SLASH);
					if (splitUrl == null || splitUrl.length == 0) {
						ressourceResponse = super.shouldInterceptRequest(view, url);
					} else {
						String imageName = splitUrl[splitUrl.length - 1];

						// check path from local
						String localPath = Utils.getImagePath(ContentType.TEST_SERIES, testId, imageName);
						try {
							FileInputStream fis = new FileInputStream(localPath);
							ressourceResponse = new WebResourceResponse("image/*", "base64", fis);
						} catch (Exception e) {
							Logger.e("TestSeries", "image local path not found" + e.toString());
							ressourceResponse = super.shouldInterceptRequest(view, url);
						}
					}
				} else {
					ressourceResponse = super.shouldInterceptRequest(view, url);
				}
				return ressourceResponse;
			}
		});
		webView.loadDataWithBaseURL(null, message, "text/html", "UTF-8", null);
		((TextView) dialog.findViewById(R.id.oktext)).setText(buttonText);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		((TextView) dialog.findViewById(R.id.oktext)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					listener.onClick(dialog, 1);
				}
			}
		});
		dialog.show();
	}

	public static void deleteRecursive(File fileOrDirectory) {
		// Children are deleted before their directory, because a non-empty directory cannot be
		// deleted.
		if (fileOrDirectory.isDirectory()) {
			for (File child : fileOrDirectory.listFiles()) {
				deleteRecursive(child);
			}
		}
		fileOrDirectory.delete();
	}

	/**
	 * Check the device to make sure it has Google Play Services available.
	 */
	public static boolean checkPlayServices() {
		// Unlike isGooglePlayServiceAvailable, this checks again on every call, so it reflects an
		// update installed while the app runs.
		GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
		int googleServicesAvailable = googleAPI.isGooglePlayServicesAvailable(MainApp.getInstance());
		return (googleServicesAvailable == ConnectionResult.SUCCESS) ? true : false;
	}

	public static void rateUs(Activity activity) {
		String packageName = activity.getPackageName();
		try {
			// The Play Store app is tried first; without it the web listing is opened.
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + packageName));
			activity.startActivity(intent);
		} catch (ActivityNotFoundException exception) {
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id="
							+ packageName));
			activity.startActivity(intent);
		}
	}

	public static void sendEmail(final Activity activity, String toName, String sendTo,
			final String subject, String msg, final Bitmap image) {

		Uri bmpUri = null;
		try {
			// ACTION_SENDTO with a bare mailto: limits the targets to email apps. The intent is
			// started only if one resolves, otherwise nothing happens, and the image is recycled
			// in both cases.
			Intent intent = new Intent(Intent.ACTION_SENDTO);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.setData(Uri.parse("mailto:"));
			String[] to = {sendTo};
			intent.putExtra(Intent.EXTRA_EMAIL, to);
			if (!TextUtils.isEmpty(subject)) {
				intent.putExtra(Intent.EXTRA_SUBJECT, subject);
			}
			if (!TextUtils.isEmpty(msg)) {
				intent.putExtra(Intent.EXTRA_TEXT, msg);
			}
			if (image != null) {
				fixMediaDir();
				String photoPath = MediaStore.Images.Media.insertImage(activity.getContentResolver(), image,
						activity.getResources().getString(R.string.app_name), null);
				if (photoPath != null) {
					bmpUri = Uri.parse(photoPath);
				}
				intent.putExtra(Intent.EXTRA_STREAM, bmpUri);
			}
			if (intent.resolveActivity(activity.getPackageManager()) != null) {
				activity.startActivity(intent);
			}
			if (image != null) {
				image.recycle();
			}
		} catch (Exception e) {
			AnalyticsHelper.logCrash("Send Email", e);
		}

	}

	/** Whether any network is connected or connecting (see isInternetConnected). */
	/** Whether the app's context has a network connection. */
	public static boolean isNetworkConnected() {
		return isNetworkConnected(MainApp.getInstance());
	}

	public static boolean isNetworkConnected(Context context) {
		return isInternetConnected(context);
	}

	public static android.view.LayoutInflater getInflater(Context context) {
		return android.view.LayoutInflater.from(context);
	}

	/** Starts the activity of the intent; analyticsLabel (a string resource, or -1 for none) names the launch for analytics. */
	public static void launchActivity(Context context, Intent intent, int analyticsLabel) {
		if (analyticsLabel > 0) {
			com.cynerix.analytics.Analytics.track(context.getString(analyticsLabel));
		}
		context.startActivity(intent);
	}

	/** Whether the active network is up (isNetworkAvailable). */
	public static boolean isConnected(Context context) {
		return isNetworkAvailable();
	}

	/**
	 * Opens the screen of the on-demand 3D-model module (looked up by name: it is there only once the module is
	 * installed), with params as its extras; finishCaller closes the calling screen after.
	 */
	public static void openOnDemandModule(com.cynerix.modules.basecomponent.BaseActivity activity,
										  java.util.Map<String, String> params, boolean finishCaller) {
		try {
			Intent intent = new Intent(activity, Class.forName("com.cynerix.veeksha.VeekshaActivity"));
			if (params != null) {
				for (java.util.Map.Entry<String, String> e : params.entrySet()) {
					intent.putExtra(e.getKey(), e.getValue());
				}
			}
			activity.startActivity(intent);
			if (finishCaller) {
				activity.finish();
			}
		} catch (ClassNotFoundException e) {
			ToastHelper.show(activity, activity.getString(com.cynerix.app.R.string.some_error_occurred), ToastType.ERROR);
		}
	}

	/** Whether the active network is up (isNetworkAvailable). */
	public static boolean isNetworkAvailable(Context context) {
		return isNetworkAvailable();
	}

	/** True when the network is down; the screen then says so in a toast. */
	public static boolean isOffline(Activity activity, android.view.View view) {
		if (isNetworkAvailable(activity)) {
			return false;
		}
		if (activity != null) {
			android.widget.Toast.makeText(activity, R.string.internet_is_not_connected, android.widget.Toast.LENGTH_SHORT).show();
		}
		return true;
	}

	/** launchActivity from a screen, when it is there to start from (analyticsLabel as in launchActivity). */
	public static void startActivityForResult(Activity activity, Intent intent, int analyticsLabel) {
		if (activity != null) {
			launchActivity(activity, intent, analyticsLabel);
		}
	}

	/** launchActivity, named for the screens that track their launches. */
	public static void startActivityAndTrack(Context context, Intent intent, int analyticsLabel) {
		launchActivity(context, intent, analyticsLabel);
	}

	/** launchActivity under the name the download lists use. */
	public static void startActivityAndLog(Context context, Intent intent, int analyticsLabel) {
		launchActivity(context, intent, analyticsLabel);
	}

	/**
	 * The part of a download's address that stays the same for the file (its path, without the
	 * scheme, host or query that a signed address adds).
	 */
	public static String getDownloadKeyFromUrl(String url) {
		String path = android.net.Uri.parse(url).getPath();
		return path == null ? url : path;
	}

	/** The title a file's name gives: without its folder and extension ("videos/Percentage basics.mp4" gives "Percentage basics"). */
	public static String getTitleFromFileName(String fileName) {
		String name = fileName.substring(fileName.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(0, dot) : name;
	}

	/** The id a video's address names: its file's name without the extension (".../live-101.m3u8" gives "live-101"). */
	public static String getVideoIdFromUrl(String url) {
		String name = url == null ? null : android.net.Uri.parse(url).getLastPathSegment();
		if (name == null) {
			return url;
		}
		int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(0, dot) : name;
	}

	/** launchActivity under the name the calendar screen uses. */
	public static void startActivity(Context context, Intent intent, int analyticsLabel) {
		launchActivity(context, intent, analyticsLabel);
	}

	/** The invite text that a share of the app carries, with the user's referral code. */
	public static android.text.Spannable getReferralText(Context context, String referralCode) {
		return new android.text.SpannableString(context.getString(com.cynerix.app.R.string.referral_share_text, referralCode == null ? "" : referralCode));
	}

	/**
	 * Shares a store product: shows the share sheet for it (its link reaches the sheet through the
	 * "deeplink_created" event).
	 */
	public static void shareProduct(androidx.fragment.app.FragmentActivity activity, String source,
			com.cynerix.modules.nativestore.model.StoreProductData product, int productId, String text,
			com.google.android.material.bottomsheet.BottomSheetDialogFragment shareSheet, String sellingPlatform) {
		if (shareSheet != null && !activity.isFinishing()) {
			shareSheet.show(activity.getSupportFragmentManager(), source);
		}
	}

	/** Opens the invite-and-earn screen. */
	public static void openInviteScreen(Activity activity) {
		launchActivity(activity, new Intent(activity, com.cynerix.modules.referral.InviteNEarnAcitivity.class), -1);
	}

	/** Whether any network is connected or connecting (isInternetConnected for the app's context). */
	public static boolean isInternetConnected() {
		return isInternetConnected(MainApp.getInstance());
	}

	/** Whether the active network is up (isNetworkAvailable). */
	public static boolean isInternetAvailable() {
		return isNetworkAvailable();
	}

	/** Whether screens must not show stored copies when the server can't be reached: no, they show them. */
	public static boolean shouldSkipLocalData() {
		return false;
	}

	public static long getCurrentTime() {
		return System.currentTimeMillis() + serverTimeOffset;
	}

	/** How far the server's clock (as its last answer said) is ahead of this device's. */
	private static long serverTimeOffset = 0;

	/** Keeps the server's clock, as an answer's time header gave it, for getCurrentTime. */
	public static void saveServerTime(long serverTime) {
		serverTimeOffset = serverTime - System.currentTimeMillis();
	}

	/** Whether a default coupon whose validity ends at expiry (millis) has ended by the server's clock. */
	public static boolean isDefaultCouponExpired(Long expiry) {
		return expiry != null && expiry <= getCurrentTime();
	}

	/** A day as the free live-class screen names it (dd-MM-yyyy). */
	public static String formatDate(long millis) {
		return new java.text.SimpleDateFormat("dd-MM-yyyy", java.util.Locale.US).format(new java.util.Date(millis));
	}

	/** The millis of a day that formatDate wrote, or -1 when the text is not such a day. */
	public static long parseDate(String date) {
		if (date == null || date.isEmpty()) {
			return -1;
		}
		try {
			return new java.text.SimpleDateFormat("dd-MM-yyyy", java.util.Locale.US).parse(date).getTime();
		} catch (java.text.ParseException e) {
			return -1;
		}
	}

	/** A day as the free live-class requests name it (yyyy-MM-dd). */
	public static String formatRequestDate(long millis) {
		return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date(millis));
	}

	public static boolean isInternetConnected(Context context) {

		ConnectivityManager conMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conMgr != null) {
			// Any network in the CONNECTED or CONNECTING state counts, not only the active one as
			// in isNetworkAvailable.
			NetworkInfo[] info = conMgr.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED
							|| info[i].getState() == NetworkInfo.State.CONNECTING) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public static boolean checkAndShowInternetNotConnectedUI(Activity activity, View clickedView) {
		// Returns true when there is no connection, after showing the message, and false when
		// connected. This is the reverse of isInternetConnected.
		Context stagingContext = (activity == null) ? MainApp.getInstance().getApplicationContext() : activity;
		if (!isInternetConnected(stagingContext)) {
			Utils.showToast(activity, clickedView, getString(R.string.internet_is_not_connected));
			return true;
		}
		return false;
	}

	public static Bitmap getViewBitmap(View viewWithWidth, View viewToBitmap) {
		// The width is fixed to viewWithWidth while the height is unbounded, so the bitmap is as
		// tall as the content needs. RGB_565 has no alpha channel, hence the white fill before
		// drawing.
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(viewWithWidth.getWidth(),
				View.MeasureSpec.EXACTLY);
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		viewToBitmap.measure(widthMeasureSpec, heightMeasureSpec);

		viewToBitmap.layout(0, 0, viewToBitmap.getMeasuredWidth(), viewToBitmap.getMeasuredHeight());

		final Bitmap returnedBitmap = Bitmap.createBitmap(viewToBitmap.getMeasuredWidth(),
				viewToBitmap.getMeasuredHeight(), Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(returnedBitmap);
		canvas.drawColor(Color.WHITE);
		viewToBitmap.draw(canvas);
		return returnedBitmap;
	}

	public static Bitmap getListViewWholeItemsToBitmap(ListView listView) {
		Bitmap returnedBitmap = null;
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return null;
		}
		// Every adapter item is created and rendered, not only the visible rows. All item bitmaps
		// are held in memory until they are composed, then recycled.
		int itemCount = adapter.getCount();
		List<Bitmap> bitmapList = new ArrayList<>();
		int fullHeight = 0;
		for (int currItem = 0; currItem < itemCount; currItem++) {
			View viewForCacheBitmap = adapter.getView(currItem, null, listView);
			bitmapList.add(getViewBitmap(listView, viewForCacheBitmap));
			fullHeight = fullHeight + viewForCacheBitmap.getMeasuredHeight();
		}
		returnedBitmap = Bitmap.createBitmap(listView.getMeasuredWidth(), fullHeight, Bitmap.Config.RGB_565);
		Canvas buildingCanvas = new Canvas(returnedBitmap);
		Paint defaultPaint = new Paint();
		buildingCanvas.drawColor(Color.WHITE);
		int currentHeight = 0;
		for (int currItem = 0; currItem < bitmapList.size(); currItem++) {
			Bitmap bmp = bitmapList.get(currItem);
			buildingCanvas.drawBitmap(bmp, 0f, currentHeight, defaultPaint);
			currentHeight += bmp.getHeight();

			// clearing old bitmaps
			bmp.recycle();
			bmp = null;
		}
		listView.invalidateViews();
		return returnedBitmap;
	}

	public static Bitmap getViewBitmap(View view, boolean includeParent) {

		Bitmap bmp = null;
		ViewParent viewParent = view.getParent();
		// Without includeParent, or with no ViewGroup parent, the view's current measured size is
		// used as is and nothing is painted under it. Otherwise it is re-measured to the parent's
		// width on white.
		if (!includeParent || !(viewParent instanceof ViewGroup)) {
			bmp = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bmp);
			view.draw(canvas);
		} else {
			bmp = getViewBitmap((ViewGroup) viewParent, view);
		}
		return bmp;
	}

	public static String getUserEmail() {
		try {
			// Returns the first Google account whose name contains '@', or null when there is none
			// or reading the accounts fails.
			Account[] accounts = AccountManager.get(MainApp.getInstance()).getAccounts();

			if (accounts == null || accounts.length == 0) {
				return null;
			}

			for (Account account : accounts) {
				String possibleEmail = account.name;
				String type = account.type;
				if (type.equals("com.google") && possibleEmail != null && possibleEmail.contains("@")) {
					return possibleEmail;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static ArrayList<String> getUserEmails() {
		ArrayList<String> emails = new ArrayList<>();
		// Returns null when the device has no accounts at all, but an empty list when accounts
		// exist and none is a Google account whose name contains '@'.
		try {
			Account[] accounts = AccountManager.get(MainApp.getInstance()).getAccounts();
			if (accounts == null || accounts.length == 0) {
				emails = null;
			} else {
				for (Account account : accounts) {
					String possibleEmail = account.name;
					String type = account.type;
					if (type.equals("com.google") && possibleEmail != null && possibleEmail.contains("@")) {
						emails.add(possibleEmail);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return emails;
	}

	/**
	 * returns the line 1 phone number of the device.
	 *
	 * @param context
	 * @return
	 */
	/** Hides the soft keyboard from the activity's focused view, if any. */
	public static void hideKeyboard(Activity activity) {
		if (activity == null || activity.getCurrentFocus() == null) return;
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
	}

	/**
	 * Opens a store screen by its route: "deeplink" is the store's product list of a category, the data
	 * (category "cat", list address "pkg_list_url") as its extras.
	 */
	public static void navigateTo(Activity activity, String route, Map<String, String> data) {
		if (!"deeplink".equals(route)) return;
		Intent intent = new Intent();
		intent.setClassName(activity, "com.cynerix.modules.nativestore.ProductListActivity");
		for (Map.Entry<String, String> e : data.entrySet()) {
			intent.putExtra(e.getKey(), e.getValue());
		}
		launchActivity(activity, intent, R.string.A_NONE);
	}

	/** A mobile number as the store and sign-in forms take it: ten digits, the first 6 to 9. */
	public static boolean isValidMobileNumber(CharSequence number) {
		return number != null && number.toString().matches("[6-9][0-9]{9}");
	}

	public static String getUserPhoneNumber(Context context) {
		TelephonyManager tMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tMgr.getLine1Number();
	}

	public static HashMap<String, String> getUserDetails(Context context) {
		HashMap<String, String> userDetails = new HashMap<>();
		try {
			Account[] accounts = AccountManager.get(MainApp.getInstance()).getAccounts();
			if (accounts == null || accounts.length == 0) {
				userDetails = null;
			} else {
				// Keys are numbered in iteration order, e.g. "1 : com.google", and the phone
				// number, when present, takes the next number. With no accounts the result is null
				// and the phone number is not read.
				int count = 0;
				for (Account account : accounts) {
					String possibleEmail = account.name;
					String type = account.type;
					count++;
					userDetails.put(count + " : " + type, possibleEmail);
				}
				String phoneNumber = getUserPhoneNumber(context);
				if (!TextUtils.isEmpty(phoneNumber)) {
					count++;
					userDetails.put(count + " : phone number", phoneNumber);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userDetails;
	}

	/*
	 * This Function will set Quiz Specific Icon for QuizAdapter
	 * Take Examid as Argument And compare it with String Id given from different Intents And Accordingly set Its Icon
	 */
	public static void setQuizThumbnail(ImageView imageView, String subjectId, String examId, String id, QuizData quizData) {
		// set icon to lock - referral points
		if (quizData.getPoints() > 0 && !CampaignHelper.isReferralLockUnlocked()) {
			// The locked icon takes precedence over any thumbnail while the quiz costs points and
			// the referral lock is still closed.
			imageView.setImageResource(R.drawable.ic_megaquiz_locked);
			return;
		}
		if (!TextUtils.isEmpty(quizData.getThumbnail())) {
			ImageLoaderUtils.displayImage(quizData.getThumbnail(), imageView, R.drawable.ic_adda247_special, R.drawable
					.ic_adda247_special);
		} else {
			imageView.setImageResource(getQuizIconResource(subjectId, examId, id, quizData));
		}
	}

	/** A fixed mock's image, or the default quiz icon while it has none. */
	public static void bindQuizThumbnail(ImageView imageView, String title, String imageUrl, String imageType, com.cynerix.modules.storefront.model.StorefrontQuizData quizData) {
		if (!TextUtils.isEmpty(imageUrl)) {
			ImageLoaderUtils.displayImage(imageUrl, imageView, R.drawable.ic_adda247_special, R.drawable.ic_adda247_special);
		} else {
			imageView.setImageResource(R.drawable.ic_adda247_special);
		}
	}

	/** A number with at most two decimals and no trailing zeros (40, 33.5). */
	public static String formatDecimal(float value) {
		return new java.text.DecimalFormat("0.##").format(value);
	}

	/** Opens the list of the given kind of quiz. */
	public static void openQuizList(Context context, com.cynerix.modules.quiz.list.QuizListActivity.QuizType type) {
		context.startActivity(new Intent(context, com.cynerix.modules.quiz.list.FixedMockListActivity.class));
	}

	private static int getQuizIconResource(String subjectId, String examId, String id, QuizData quizData) {
		String selectedExamId = ExamDataHelper.getInstance().getSelectedExamId();
		String updatedExamId = examId;
		// examId must be non-null. When the quiz also belongs to the currently selected exam, the
		// icon set of the selected exam is used.
		if (!examId.equals(selectedExamId)) {
			if (quizData.getExams() != null && quizData.getExams().contains(selectedExamId)) {
				updatedExamId = selectedExamId;
			}
		}

		int icon = 0;

		// set icon to unlock - megaquiz referral points
		if (quizData.getPoints() > 0 && CampaignHelper.isReferralLockUnlocked()) {
			// Order matters: an unlocked points quiz wins over FULL-LENGTH, which wins over the
			// special-quiz subject prefix.
			icon = R.drawable.ic_megaquiz_unlocked;
		} else if ("FULL-LENGTH".equals(id)) {
			icon = isFreeSundayQuiz(quizData) ? R.drawable.ic_quiz_free_sundays : R.drawable.ic_quiz_full_length;
		} else {
			if (!TextUtils.isEmpty(subjectId) && subjectId.startsWith("Adda247 Special Quiz")) {
				icon = R.drawable.ic_adda247_special;
			} else {
				// Banking icons apply only to BANKING and ALL. Ids without a banking match fall
				// through to the general set below, so STATIC-AWARENESS gets a different icon
				// outside banking, and COMPUTERS or CURRENT-AFFAIRS get the default special icon
				// there.
				if ("BANKING".equals(updatedExamId) || "ALL".equals(updatedExamId)) {
					if ("BANKING-AWARENESS".equals(id)) {
						icon = R.drawable.ic_ba_financial;
					} else if ("STATIC-AWARENESS".equals(id)) {
						icon = R.drawable.ic_ba_static_awareness;
					} else if ("COMPUTERS".equals(id)) {
						icon = R.drawable.ic_ba_computer;
					} else if ("CURRENT-AFFAIRS".equals(id)) {
						icon = R.drawable.ic_ba_current_affair;
					} else if ("ENGLISH".equals(id)) {
						icon = R.drawable.ic_ba_english;
					} else if ("MATHS".equals(id)) {
						icon = R.drawable.ic_ba_quant;
					} else if ("REASONING".equals(id)) {
						icon = R.drawable.ic_ba_reasoning;
					}
				}
				// fall back to the general subject icons when no banking icon matched
				if (icon == 0) {
					if ("CIVICS".equals(id)) {
						icon = R.drawable.ic_sa_civics;
					} else if ("STATIC-AWARENESS".equals(id)) {
						icon = R.drawable.ic_sa_static_awareness;
					} else if ("ECONOMICS".equals(id)) {
						icon = R.drawable.ic_sa_economics;
					} else if ("ENGLISH".equals(id)) {
						icon = R.drawable.ic_sa_english;
					} else if ("SCIENCE".equals(id)) {
						icon = R.drawable.ic_sa_general_science;
					} else if ("MATHS".equals(id)) {
						icon = R.drawable.ic_sa_quant;
					} else if ("REASONING".equals(id)) {
						icon = R.drawable.ic_sa_reasoning;
					} else if ("GEOGRAPHY".equals(id)) {
						icon = R.drawable.ic_sa_geography;
					} else if ("HISTORY".equals(id)) {
						icon = R.drawable.ic_sa_history;
					} else {
						icon = R.drawable.ic_adda247_special;
					}
				}
			}
		}
		return icon;
	}

	/** Opens the share sheet with a link, its message and, when given, an image (a test result's screenshot). */
	public static void openShareSheet(androidx.fragment.app.FragmentActivity activity, String contentType, String link, String contentId,
									  String message, android.graphics.Bitmap image, Uri imageUri, com.cynerix.modules.timeline.model.TopicData topicData) {
		new com.cynerix.modules.home.ShareBottomSheetDialogFragment(false).show(activity.getSupportFragmentManager(), "share");
		com.cynerix.deeplink.DeepLinkBuilder.share(activity, link, message, image, null, contentType, contentId, "", "", "", "");
		if (imageUri != null) {
			com.cynerix.deeplink.DeepLinkBuilder.setShareContent(link, message, image, imageUri);
		}
	}

	/** The bitmap written as a PNG into the app's cache, as a content Uri other apps can read (a share's image). */
	public static Uri getBitmapUri(Context context, android.graphics.Bitmap bitmap) {
		File dir = new File(context.getCacheDir(), "shared");
		dir.mkdirs();
		File file = new File(dir, "share_" + System.currentTimeMillis() + ".png");
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
			bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		return getUriForInternalFile(context, file);
	}

	public static Uri getUriForInternalFile(Context context, File file) {
		// The authority must match the FileProvider declared in the manifest, or getUriForFile
		// throws IllegalArgumentException.
		return FileProvider.getUriForFile(context, "com.cynerix.app.fileprovider", file);
	}

	/** The analytics label a string resource stands for. */
	public static String getLabel(@StringRes int resId) {
		return getString(resId);
	}

	/** Whether a failed local read is worth retrying from the network: only while connected. */
	public static boolean shouldRetry() {
		return isNetworkConnected();
	}

	public static String getString(@StringRes int resId) {
		return MainApp.getInstance().getString(resId);
	}

	/**
	 * The MIME type that the file's extension stands for, or null when the extension is unknown.
	 */
	public static String getMimeType(Uri uri) {
		String extension = android.webkit.MimeTypeMap.getFileExtensionFromUrl(uri.toString());
		return android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
	}

	/**
	 * Tells the app's subscribers that the selected exam or language changed
	 * ("exam_selection_changed" on the PubSub).
	 */
	public static void onExamSelectionChanged() {
		MainApp.getInstance().getPubSub().publish("exam_selection_changed", null);
	}

	public static String getString(@StringRes int resId, Object... formatArgs) {
		return MainApp.getInstance().getResources().getString(resId, formatArgs);
	}

	public static void clearWebView(WebView lectureMaterialWebView) {
		String emptyHtml = "about:blank";
		lectureMaterialWebView.loadUrl(emptyHtml);
	}

	public static void openPdf(Activity activity, Uri pdfFileUri) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(pdfFileUri, "application/pdf");
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

		// When a PDF viewer resolves, the user picks it from a chooser; otherwise a toast reports
		// that no reader was found.
		if (intent.resolveActivity(activity.getPackageManager()) != null || pdfFileUri == null) {
			activity.startActivity(Intent.createChooser(intent, "Select PDF App"));
		} else {
			String message = activity.getString(R.string.no_pdf_reader_found);
			Utils.showToast(activity, null, message);
			Logger.d("Utils", "No Intent available to handle action");
		}
	}

	/**
	 * @param activity
	 * @return height of the ActionBar, resolved from the theme if not yet laid out
	 */
	public static int getActionBarHeight(AppCompatActivity activity) {
		// The bar reports 0 before it is laid out. The theme's actionBarSize is used then, and 0
		// is returned if the theme does not define it. The activity must have a support action
		// bar.
		int actionBarHeight = activity.getSupportActionBar().getHeight();
		if (actionBarHeight != 0)
		// action bar height already initialised
		{
			return actionBarHeight;
		}
		final TypedValue tv = new TypedValue();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
				actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, activity
						.getResources().getDisplayMetrics());
			}
		} else {
			if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
				actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, activity
						.getResources().getDisplayMetrics());
			}
		}
		return actionBarHeight;
	}

	public static Bundle getBundle(ArrayList<AppAlertPopupAction.IntentExtra> extras) {
		// Returns null for a null or empty list, not an empty Bundle.
		Bundle bundle = null;
		if (CollectionUtils.isNotEmpty(extras)) {
			bundle = new Bundle();
			for (AppAlertPopupAction.IntentExtra extra : extras) {
				String type = extra.getType();
				String key = extra.getKey();
				String value = extra.getValue();
				try {
					// Entries with an empty type, key or value are skipped, and unknown types are
					// ignored. A number that fails to parse is logged, and the remaining entries
					// are still added.
					if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
						if (type.equalsIgnoreCase("string")) {
							bundle.putString(key, value);
						} else if (type.equalsIgnoreCase("int")) {
							bundle.putInt(key, Integer.valueOf(value));
						} else if (type.equalsIgnoreCase("long")) {
							bundle.putLong(key, Long.valueOf(value));
						} else if (type.equalsIgnoreCase("boolean")) {
							// Any value other than "true", in any case, becomes false.
							bundle.putBoolean(key, Boolean.valueOf(value));
						} else if (type.equalsIgnoreCase("double")) {
							bundle.putDouble(key, Double.valueOf(value));
						} else if (type.equalsIgnoreCase("float")) {
							bundle.putFloat(key, Float.valueOf(value));
						}
					}
				} catch (NumberFormatException e) {
					AnalyticsHelper.logCrash("Start Activity AppAlertPopupAction ", extra + "", e);
				}
			}
		}
		return bundle;
	}

	/**
	 * if activity is found, start it using intent created from json
	 *
	 * @param activity
	 * @param actionJson
	 */
	public static void startActivity(Activity activity, String actionJson) {
		Intent intent = getIntentByActionJson(actionJson);
		if (intent != null) {
			activity.startActivity(intent);
		}
	}

	/**
	 * creates and returns intent from json string provided
	 *
	 * @param actionJson
	 * @return null if not able to create intent using all json data
	 */
	public static Intent getIntentByActionJson(String actionJson) {
		Intent intent = null;
		if (!TextUtils.isEmpty(actionJson)) {
			Gson gson = new GsonBuilder().create();
			AppAlertPopupAction popupAction = gson.fromJson(actionJson, AppAlertPopupAction.class);
			if (popupAction != null && !TextUtils.isEmpty(popupAction.getActivityName())) {
				String activityName = popupAction.getActivityName().trim();
				Bundle bundle = null;
				try {
					// A WebViewActivity action whose extras contain "browser" opens
					// intent_webpage_url outside the app. If nothing can view it, null is returned
					// rather than falling back to the in-app screen.
					if (activityName.equals("com.cynerix.modules.webview.WebViewActivity")) {
						bundle = Utils.getBundle(popupAction.getIntentExtras());
						// check if need to open url without opening app
						if (bundle != null && bundle.containsKey("browser")) {
							String url = bundle.getString("intent_webpage_url");
							Intent openWebIntent = new Intent(Intent.ACTION_VIEW);
							openWebIntent.setData(Uri.parse(url));
							if (openWebIntent.resolveActivity(MainApp.getInstance().getPackageManager()) != null) {
								intent = openWebIntent;
							}
							return intent;
						}
					}
				} catch (Exception e) {
					if (AppConfig.getInstance().isDebug()) {
						e.printStackTrace();
					}
				}
				// "share" is a reserved name rather than a class and yields the invite-and-earn
				// share intent.
				if (activityName.contentEquals("share")) {
					intent = Utils.getShareIntentForInviteAndEarn(MainApp.getInstance().getApplicationContext());
				} else {
					try {
						// Any other name must be a fully qualified activity class that resolves on
						// this device, otherwise the result is null. Extras already built above
						// for WebViewActivity are reused rather than parsed again.
						Class<?> clazz = Class.forName(activityName);
						Intent newIntent = new Intent(MainApp.getInstance().getApplicationContext(), clazz);
						// add extra if not added in case of bundle is url to open
						if (bundle == null) {
							bundle = Utils.getBundle(popupAction.getIntentExtras());
						}
						if (bundle != null) {
							newIntent.putExtras(bundle);
						}
						if (newIntent.resolveActivity(MainApp.getInstance().getPackageManager()) != null) {
							intent = newIntent;
						}
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return intent;
	}

	public static boolean isFreeSundayQuiz(String testId) {
		return isFreeSundayQuiz(ContentDatabase.getInstance().getQuizData(testId));
	}

	public static boolean isFreeSundayQuiz(QuizData quizData) {
		// All three must hold. A quiz whose start or end time is 0 is never a free Sunday quiz,
		// even if it is FULL-LENGTH.
		return "FULL-LENGTH".equals(quizData.getSubjectId()) && quizData.getStartTime() > 0 && quizData.getEndTime() > 0;
	}

	/**
	 * return formatted mark string rounded to 2 digits after decimal point.
	 *
	 * @param mark
	 * @return
	 */
	public static String getFormattedMark(float mark) {
		// Rounds half up to two decimals in float: 7.456 gives 745.6, then 746, then "7.46". A
		// whole mark such as 7 prints as "7.0".
		float markTimes100 = mark * 100;
		markTimes100 = Math.round(markTimes100);
		mark = markTimes100 / 100;
		return String.valueOf(mark);
	}

	public static boolean equals(String a, String b) {
		return (a == null && b == null) || (a != null && a.equals(b));
	}

	/**
	 * Helps in checking availability of Google Play Services.
	 *
	 * @return true if the service is currently available, otherwise
	 * false.
	 */
	public static boolean isGooglePlayServiceAvailable() {
		// the result of the first check is cached
		if (playServicesAvailable == -1) {
			if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(MainApp.getInstance()) == ConnectionResult.SUCCESS) {
				playServicesAvailable = 1;
			} else {
				playServicesAvailable = 0;
			}
		}
		return playServicesAvailable == 1;
	}

	public static boolean isSDCardAvailable() {
		String state = Environment.getExternalStorageState();
		File downloadDir = MainApp.getInstance().getExternalFilesDir(null);
		if (state != null && downloadDir != null) {
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				return true;
			}
		}

		return false;
	}

	public static boolean isKitkatOrHigher() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	/**
	 * Get a random number in a range.
	 *
	 * @param min upper bound of the range (exclusive), must be greater than max
	 * @param max lower bound of the range (inclusive)
	 * @return a random number from max up to min
	 */
	public static long getRandomNumberInRange(long min, long max) {

		if (max >= min) {
			throw new IllegalArgumentException("max must be greater than min");
		}

		Random r = new Random();
		// The result lies in [max, min). For min = 10 and max = 3 it is 3 plus a value from 0 to
		// 6, so 3 to 9.
		return Math.abs(r.nextLong()) % (min - max) + max;
	}

	public static void sendLanguageInfoToServer(final Context context, String language, final LanguageHttpCallErrorListener listener) {

		String url = AppConfig.BASE_USER_URL + "updateGcmId";
		SharedPreferences sharedPreferences = MainApp.getInstance().getSharedPref();
		JSONObject jsonObject = new JSONObject();
		try {
			String token = MainApp.getInstance().getString("deviceToken", null);
			// Returning here queues no request, so pref_language_synced keeps whatever value it
			// had.
			if (TextUtils.isEmpty(token)) {
				//no token yet
				return;
			}
			// A missing user id is sent as -1 and a missing email as null.
			jsonObject.put("userId", sharedPreferences.getLong("cpuserid", -1L));
			jsonObject.put("email", sharedPreferences.getString("cpuseremail", null));
			jsonObject.put("deviceType", "android");
			jsonObject.put("deviceToken", token);
			jsonObject.put("language", language);

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		CPRequest mGsonRequest = new CPGsonRequest<>(context, url,
				jsonObject.toString(),
				new CPResponseListener() {

					@Override
					public void onResponse(CPRequest request, Object response) {
						handleSuccess(request, (ResponseMetadata) response);
					}

					public void handleSuccess(CPRequest<ResponseMetadata> request,
											  ResponseMetadata response) {
						// mark language synced in shared preference
						MainApp.getInstance().getSharedPref().edit().putBoolean(
								"pref_language_synced", true).apply();
					}

					@Override
					public void onErrorResponse(CPRequest request, VolleyError error) {
						// mark language synced in shared preference as false
						MainApp.getInstance().getSharedPref().edit().putBoolean(
								"pref_language_synced", false).apply();
						// The error is shown only when the device is offline and the listener is a
						// HomeActivity; other failures only clear the synced flag.
						if (!isInternetConnected(context) && listener != null && listener instanceof HomeActivity) {

							((HomeActivity) listener).showError(getString(R.string.language_call_fail_error));
						}

					}
				}, ResponseMetadata.class);
		CPVolleyManager.addToQueue(mGsonRequest);

	}

	/**
	 * fetch GCM device token and store in SP
	 *
	 * @param context
	 */
	public static void updateGCMDeviceTokenInSP(final Context context) {
		final String deviceToken = MainApp.getInstance().getString("deviceToken", null);
		// A token is fetched only when none is stored. A failure leaves it empty, so the next call
		// tries again.
		if (TextUtils.isEmpty(deviceToken)) {
			CPHandlerUtils.getInstance().postRunnable(new Runnable() {
				@Override
				public void run() {
					// GCM Registration
					try {
						// Waiting on getToken blocks on a network call.
						String token = Tasks.await(FirebaseMessaging.getInstance().getToken());
						MainApp.getInstance().saveString("deviceToken", token);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	public static void updateFromSettingFontSize(WebView webView) {
		int fontSize = MainApp.getInstance().getAppDefaultFontSize();
		webView.getSettings().setDefaultFontSize(fontSize);
	}

	public static void updateFromSettingFontSize(TextView textView) {
		int fontSize = MainApp.getInstance().getAppDefaultFontSize();
		// The size is applied in dip, so it does not follow the system font scale as sp would.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
	}

	/**
	 * @return All data from preferences plus app config and device details (keys prefixed "otsp_"), formatted as a json string.
	 */
	public static String getAllUserDataFormatted() {
		// Returns "" if collecting or serialising the data fails.
		String userData = "";
		try {
			Map pref = MainApp.getInstance().getSharedPref().getAll();
			pref.put("otsp_" + "appConfig", AppConfig.getInstance());
			pref.put("otsp_" + "deviceDetails", DeviceDetails.getNewInstance(MainApp.getInstance().getApplicationContext()));
			userData = new Gson().toJson(pref);
		} catch (Exception e) {
			// Just ignore
		}
		return userData;
	}

	/**
	 * Uploads the database file and the formatted user data to a folder in firebase storage.
	 *
	 * @param folderName folder to upload to, "android_user_details" if empty
	 */
	public static void uploadUserDataToFirebaseStorage(String folderName) {
		try {
			if (TextUtils.isEmpty(folderName)) {
				folderName = "android_user_details";
			}
			FirebaseStorage firebaseStorage = FirebaseStorage.getInstance();
			StorageReference storageRef = firebaseStorage.getReferenceFromUrl("gs://YOUR_FIREBASE_BUCKET.appspot.com/" + folderName + "/");

			// Files are named after the stored user id, or 0 when none is stored, e.g. "42.db" and
			// "42.json" in the folder. Uploads are started without waiting, and their errors are
			// not seen here.
			long userId = MainApp.getInstance().getSharedPref().getLong("cpuserid", 0L);

			Uri file = Uri.fromFile(new File(ContentDatabase.getDatabaseFilePath()));
			StorageReference dbRef = storageRef.child(userId + ".db");
			dbRef.putFile(file);

			StorageReference metaRef = storageRef.child(userId + ".json");
			metaRef.putBytes(getAllUserDataFormatted().getBytes());
		} catch (Exception e) {
			// Just ignore
		}
	}

	public static void initAppMode() {
		// 1, which is also the default when nothing is stored, forces day mode and 2 forces night
		// mode. Any other stored value leaves the current default mode untouched.
		switch (MainApp.getInstance().getInt("pref_app_mode", 1)) {
			case 1:
				AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
				break;
			case 2:
				AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
				break;
			default:
				break;
		}
	}

	/**
	 * The day/night mode of the screens from now on, with the codes of the stored app mode (1 day,
	 * 2 night; any other leaves it as it is). The stored app mode stays the user's: a home puts it
	 * back before it inflates (prepareHome).
	 */
	public static void setScreenMode(int mode) {
		if (mode == 1 || mode == 2) {
			AppCompatDelegate.setDefaultNightMode(mode == 2 ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
		}
	}

	/** What a home does before it inflates its content: the user's stored day/night mode is in force again. */
	public static void prepareHome() {
		initAppMode();
	}

	public static void toggleAppMode() {
		// Only 1 and 2 toggle. The analytics event logs the mode as stored after the toggle.
		switch (MainApp.getInstance().getInt("pref_app_mode", 1)) {
			case 2:
				MainApp.getInstance().saveInt("pref_app_mode", 1);
				AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
				break;
			case 1:
				MainApp.getInstance().saveInt("pref_app_mode", 2);
				AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
				break;
			default:
				break;
		}
		String mode = String.valueOf(MainApp.getInstance().getInt("pref_app_mode", 1));
		String NightMode = getString(R.string.AC_NightMode);
		AnalyticsHelper.logEvent(NightMode, mode);
	}

	public static void appModeSwitchChanged(final Activity activity) {
		Utils.toggleAppMode();
		// After 1000 ms the activity is finished and HomeActivity is restarted, so the screens are
		// rebuilt in the new mode. The Runnable keeps a reference to the activity until then.
		MainApp.getInstance().getUIHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				activity.finish();
				Intent intent = new Intent(activity, HomeActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intent);
			}
		}, 1000);
	}

	public static String appendBlackColorInNightMode(String statement) {
		// Only in night mode is the text wrapped in a black span; in day mode it is returned
		// unchanged.
		if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
			statement = "<span style=\"color:#000000\">" + statement + "</span>";
		}
		return statement;
	}

	/*
	* Always create dataString with black send to this func
	*
	* changes it to readable format in night mode
	* */
	public static String getViewInstructionsTextStringInColorModes(String statement) {
		// In night mode the text is wrapped in a light grey span so it reads on a dark background.
		if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
			statement = "<span style=\"color:#e1e1e1\">" + statement + "</span>";
		}
		return statement;
	}

	public static void setStatusbarColor(Activity activity) {
		setStatusbarColor(activity, R.color.statusbarColor);
	}

	public static void setStatusbarColor(Activity activity, int colorId) {
		// Lollipop and later only. The translucent flag must be cleared and
		// FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, or setStatusBarColor has no visible effect.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = activity.getWindow();

			// clear FLAG_TRANSLUCENT_STATUS flag:
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(activity.getResources().getColor(colorId));
		}
	}

	public static boolean showClientError(Activity activity, VolleyError error) {
		CPClientError errorObject = null;
		if (error instanceof CPClientError) {
			errorObject = (CPClientError) error;
		}
		// Returns true only when a server message was shown, so the caller can skip its own
		// generic error.
		if (errorObject != null && errorObject.getResponseErrorObject() != null && !TextUtils.isEmpty(errorObject.getResponseErrorObject().getMessage())) {
			Toast.makeText(activity, errorObject.getResponseErrorObject().getMessage(), Toast.LENGTH_SHORT).show();
			return true;
		}
		return false;
	}

	public static void setTextInputLayoutError(View rootView, int layoutId, @StringRes int errorResId) {
		TextInputLayout textInputLayout = (TextInputLayout) rootView.findViewById(layoutId);
		textInputLayout.setErrorEnabled(true);
		textInputLayout.setError(getString(errorResId));
	}

	public static void removeTextInputLayoutError(View rootView, int... layoutIds) {
		for (int layoutId : layoutIds) {
			TextInputLayout textInputLayout = (TextInputLayout) rootView.findViewById(layoutId);
			textInputLayout.setError(null);
			textInputLayout.setErrorEnabled(false);
		}
	}


	/**
	 * Method to hide Keyboard.
	 *
	 * @param context
	 */

	public static void hideSoftKeyboard(Context context, View currentFocus) {
		// Nothing happens when there is no focused view.
		if (currentFocus != null) {
			InputMethodManager inputManager = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
		}
	}

	/**
	 * Method to hide Keyboard
	 *
	 * @param activity Activity Instance
	 */

	public static void hideSoftKeyboard(Activity activity) {
		InputMethodManager inputManager = (InputMethodManager) activity
				.getSystemService(Activity.INPUT_METHOD_SERVICE);

		View currentFocus = activity.getCurrentFocus();
		// With no focused view the keyboard is left as it is.
		if (currentFocus == null) {
			new View(activity);
		} else {
			inputManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
		}
	}

	public static final boolean isValidEmail(CharSequence target) {
		// Null or empty input is rejected before the pattern check.
		if (TextUtils.isEmpty(target)) {
			return false;
		} else {
			return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
		}
	}

	public static void showPlayServicesUpdateAlert(final Activity activity) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(R.string.update_play_services_message)
				.setCancelable(true)
				.setPositiveButton(R.string.update,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								try {
									activity.startActivity(new Intent(Intent.ACTION_VIEW,
											Uri.parse("market://details?id=com.google.android.gms")));
								} catch (ActivityNotFoundException anfe) {
									activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
											.parse("http://play.google.com/store/apps/details?id="
													+ "com.google.android.gms")));
								}
							}
						}
				)
				.setNegativeButton(R.string.later,
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog, final int id) {
								dialog.cancel();
							}
						}
				);
		final AlertDialog alert = builder.create();
		alert.show();

	}

	public static void switchBetweenStagingAndProd(Activity activity) {
		// Only debug builds switch. Each call flips between staging and production base URLs, and
		// the choice is persisted only through the "is_stag" flag.
		if (AppConfig.getInstance().isDebug()) {
			if (!MainApp.getInstance().isStaging()) {
				AppConfig.BASE_USER_URL = "https://staginguserapi.example/";
				AppConfig.BASE_URL = "https://stagingapi.example/";
				AppConfig.BASE_URL_EXTRA = "https://stagingextraapi.example/";
				AppConfig.BASE_STOREFRONT_URL = "https://stagingstore.example/";
				MainApp.getInstance().saveBoolean("is_stag", true);
				Toast.makeText(activity, "Switched to STAGING", Toast.LENGTH_SHORT).show();
			} else {
				AppConfig.BASE_USER_URL = "https://userapi.example/";
				AppConfig.BASE_URL = "https://api.example/";
				AppConfig.BASE_URL_EXTRA = "https://extraapi.example/";
				AppConfig.BASE_STOREFRONT_URL = "https://store.example/";
				SharedPreferences.Editor editor = MainApp.getInstance().getSharedPref().edit();
				editor.remove("is_stag");
				editor.commit();
				Toast.makeText(activity, "Switched to PROD", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * The debug settings in a plain dialog: the switch between the staging and production servers,
	 * and the logging of the doubt feed's database read times ("db_time_logging").
	 */
	public static void showDebugOptions(final Activity activity) {
		final boolean dbTimeLogging = AppConfig.getInstance().getDbTimeLogging() == 1;
		String[] options = new String[]{
				MainApp.getInstance().isStaging() ? "Switch to PROD" : "Switch to STAGING",
				dbTimeLogging ? "Stop DB time logging" : "Log DB read times"};
		new AlertDialog.Builder(activity)
				.setTitle("Debug options")
				.setItems(options, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							switchBetweenStagingAndProd(activity);
						} else {
							MainApp.getInstance().saveInt("db_time_logging", dbTimeLogging ? 0 : 1);
						}
					}
				})
				.show();
	}

	/*
	append(String a, String b) will return a+b
	if
	(a=null,b=null)->null
	(a=null,b="")->""
	(a=null,b="blah")->"blah"
	(a="blah",b=null)->"blah"
	*/
	public static String append(String a, String b) {
		// An empty a counts as null: ("", "x") gives "x", ("x", "") gives "x", and ("", null)
		// gives null.
		if (!TextUtils.isEmpty(a)) {
			if (TextUtils.isEmpty(b)) {
				return a;
			}
			return a + b;
		}
		return b;
	}

	public static void openAppInPlayStore(final Activity activity) {
		String packageName = activity.getPackageName();
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + packageName));
					activity.startActivity(intent);
		} catch (ActivityNotFoundException exception) {
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id="
							+ packageName));
			activity.startActivity(intent);
		}
	}

	public static Uri getResourceIdToUri(Context context, int resId) {
		return Uri.parse(ANDROID_RESOURCE + context.getPackageName() + FOREWARD_SLASH + resId);
	}

	public static void openActivity(Activity activity, String activityName) {
		activity.startActivity(new Intent(activity, StorefrontPackageListActivity.class));
		activity.finish();
	}

	public static String toJson(Object data) {
		Gson gson = new Gson();
		return gson.toJson(data);
	}

	public static boolean isSectionMovable(UserData.TestMetadata testMetadata) {
		// Only the first section is consulted; a time of 0 there makes the sections movable.
		if (testMetadata != null
				&& testMetadata.getSections() != null
				&& testMetadata.getSections()[0] != null
				&& testMetadata.getSections()[0].getTime() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Runs the task on the UI thread after the delay in milliseconds.
	 */
	public static void postDelayed(Runnable runnable, long delayMillis) {
		MainApp.getInstance().getUIHandler().postDelayed(runnable, delayMillis);
	}

	/** True when now (millis) lies within [start, end]: a class or room that is live. */
	public static boolean isLive(long startMillis, long endMillis, long nowMillis) {
		return nowMillis >= startMillis && nowMillis <= endMillis;
	}

	/** True when the start (millis) is still ahead of now. */
	public static boolean isUpcoming(long startMillis, long endMillis, long nowMillis) {
		return startMillis > nowMillis;
	}

	/** "HH:mm" or "HH:mm:ss" as "h:mm AM/PM"; the text itself when it is not such a time. */
	public static String getTimeIn12HourFormat(String time) {
		if (TextUtils.isEmpty(time)) {
			return "";
		}
		try {
			String pattern = time.length() > 5 ? "HH:mm:ss" : "HH:mm";
			java.util.Date date = new java.text.SimpleDateFormat(pattern, java.util.Locale.ENGLISH).parse(time);
			return new java.text.SimpleDateFormat("h:mm a", java.util.Locale.ENGLISH).format(date);
		} catch (java.text.ParseException e) {
			return time;
		}
	}

	/** "yyyy-MM-dd" as "dd MMM yyyy"; the text itself when it is not such a date. */
	public static String getFormattedDate(String date) {
		if (TextUtils.isEmpty(date)) {
			return "";
		}
		try {
			java.util.Date parsed = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ENGLISH).parse(date);
			return new java.text.SimpleDateFormat("dd MMM yyyy", java.util.Locale.ENGLISH).format(parsed);
		} catch (java.text.ParseException e) {
			return date;
		}
	}

	/** A time in ms since the epoch as "dd MMM yyyy" (the day it falls on). */
	public static String getFormattedDate(long timeMillis) {
		return new java.text.SimpleDateFormat("dd MMM yyyy", java.util.Locale.ENGLISH).format(new java.util.Date(timeMillis));
	}

	/** A time in ms since the epoch as the device's clock time of day, e.g. "4:05 PM". */
	public static String getFormattedTime(Context context, long timeMillis) {
		return android.text.format.DateFormat.getTimeFormat(context).format(new java.util.Date(timeMillis));
	}

	/** A failed load is shown as an error only when the device is online; offline the screen keeps what it has. */
	public static boolean shouldShowErrorState() {
		return isNetworkAvailable();
	}

	/** Writes the bitmap to a PNG in the app's cache and returns its URI (for sharing), or null on failure. */
	public static android.net.Uri getImageUri(Context context, android.graphics.Bitmap bitmap) {
		if (context == null || bitmap == null) {
			return null;
		}
		File file = new File(context.getCacheDir(), "share_" + System.currentTimeMillis() + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			return null;
		}
		return android.net.Uri.fromFile(file);
	}

	/** dp in pixels on this device's screen. */
	public static float dpToPx(float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				MainApp.getInstance().getResources().getDisplayMetrics());
	}

	/** An ad request for a screen's ad: its content id, content type and title (each may be null) as keywords. */
	public static com.google.android.gms.ads.AdRequest.Builder getAdRequestBuilder(String contentId, String contentType, String title) {
		com.google.android.gms.ads.AdRequest.Builder builder = new com.google.android.gms.ads.AdRequest.Builder();
		for (String keyword : new String[]{contentId, contentType, title}) {
			if (!TextUtils.isEmpty(keyword)) {
				builder.addKeyword(keyword);
			}
		}
		return builder;
	}

	/** Whether the filter sheets offer a date range (the app config's switch). */
	public static boolean isDateFilterEnabled(Context context) {
		return AppConfig.getInstance().isDateFilterEnabled();
	}

	/** The screen height in pixels. */
	public static int getScreenHeight() {
		return MainApp.getInstance().getResources().getDisplayMetrics().heightPixels;
	}

	/** The screen width in pixels. */
	public static int getScreenWidth() {
		return MainApp.getInstance().getResources().getDisplayMetrics().widthPixels;
	}

	/** Opens the store's product page of a package. */
	public static void openProductDetail(Activity activity, Context context, int packageId, String title, Boolean mahaPack,
			String category, boolean published, boolean fromStore, String sourceScreen) {
		Intent intent = new Intent(context, com.cynerix.modules.nativestore.ProductDetailActivity.class);
		intent.putExtra("INTENT_PACKAGE_ID", packageId);
		intent.putExtra("cat", category);
		intent.putExtra("source_screen", sourceScreen);
		launchActivity(activity, intent, R.string.A_NONE);
	}

	/** The store listing of this app, where an update is installed. */
	public static Intent getAppUpdateIntent(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	/** Resets the app's state; with signOut, the signed-in user's session is cleared as well. */
	public static void resetAppState(boolean signOut) {
		initAppMode();
		if (signOut) {
			com.cynerix.modules.logout.ApplicationLogoutTask.execute(MainApp.getInstance());
		}
	}

	/** A dimension resource in pixels. */
	public static float getDimension(int dimenResId) {
		return MainApp.getInstance().getResources().getDimension(dimenResId);
	}

	/** A server time "yyyy-MM-dd'T'HH:mm:ss" (GMT, any suffix ignored) in epoch millis; 0 when absent or unreadable. */
	public static long parseDateTime(String time) {
		if (time == null) {
			return 0;
		}
		try {
			java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", java.util.Locale.ENGLISH);
			format.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
			return format.parse(time).getTime();
		} catch (java.text.ParseException e) {
			return 0;
		}
	}

	/** Runs the work on a background thread (the shared AsyncTask pool). */
	public static void runInBackground(Runnable work) {
		android.os.AsyncTask.THREAD_POOL_EXECUTOR.execute(work);
	}

	/** The JSON text read as the given type with Gson; null for null text. */
	public static <T> T fromJson(String json, java.lang.reflect.Type type) {
		return json == null ? null : new Gson().<T>fromJson(json, type);
	}

	/** Closes the cursor if it is open; null is ignored. */
	public static void closeCursor(android.database.Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

	/** The object the JSON text describes, or null for empty text. */
	public static <T> T fromJson(String json, Class<T> type) {
		return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, type);
	}

	/** A "yyyy-MM-dd" date as "dd MMM yyyy"; other text is returned as it is, null as "". */
	public static String getFormattedDateTime(String date) {
		if (TextUtils.isEmpty(date)) {
			return "";
		}
		try {
			return new java.text.SimpleDateFormat("dd MMM yyyy", java.util.Locale.getDefault())
					.format(new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault()).parse(date));
		} catch (java.text.ParseException e) {
			return date;
		}
	}

	/** The calendar day of a time (ms) as "yyyy-MM-dd", to tell whether two times share a day. */
	public static String getDate(long timeMillis) {
		return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault()).format(timeMillis);
	}

	/** The day of a time (ms) as shown on a list row, e.g. "05 Mar". */
	public static String getDisplayDate(long timeMillis) {
		return new java.text.SimpleDateFormat("dd MMM", java.util.Locale.getDefault()).format(timeMillis);
	}

	/** The clock time of a time (ms) as shown on a list row, e.g. "10:30 AM". */
	public static String getDisplayTime(long timeMillis) {
		return new java.text.SimpleDateFormat("hh:mm a", java.util.Locale.getDefault()).format(timeMillis);
	}

	public static android.view.LayoutInflater getLayoutInflater(Context context) {
		return android.view.LayoutInflater.from(context);
	}

	public static boolean isNullOrEmpty(java.util.Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	/** The string resource formatted with the arguments. */
	public static String formatString(@StringRes int resId, Object... formatArgs) {
		return getString(resId, formatArgs);
	}

	/** Opens the URL in the app that views it (the browser for web links). */
	public static void openUrl(Context context, Uri uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** Opens the assistant's page (the config's), telling it which screen asked; nothing when none is configured. */
	public static void openAddaAI(Activity activity, String source) {
		String url = AppConfig.getInstance().getAddaAIUrl();
		if (activity == null || TextUtils.isEmpty(url)) {
			return;
		}
		openUrl(activity, Uri.parse(url).buildUpon().appendQueryParameter("source", source).build());
	}

	/** Runs the task on the main thread, after what is already queued there. */
	public static void showKeyboard(Activity activity) {
		View focus = activity.getCurrentFocus();
		InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		if (focus != null) {
			inputManager.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/** Whether the soft keyboard covers part of the activity's window. */
	public static boolean isKeyboardOpen(Activity activity) {
		androidx.core.view.WindowInsetsCompat insets = androidx.core.view.ViewCompat.getRootWindowInsets(activity.getWindow().getDecorView());
		return insets != null && insets.isVisible(androidx.core.view.WindowInsetsCompat.Type.ime());
	}

	/** Animates the view's layout width to the given width (px) over duration ms. */
	public static void animateWidth(final View view, int toWidth, int duration) {
		animateWidth(view, toWidth, duration, null);
	}

	public static void animateWidth(final View view, int toWidth, int duration, android.animation.Animator.AnimatorListener listener) {
		android.animation.ValueAnimator animator = android.animation.ValueAnimator.ofInt(view.getWidth(), toWidth);
		animator.setDuration(duration);
		animator.addUpdateListener(a -> {
			view.getLayoutParams().width = (int) a.getAnimatedValue();
			view.requestLayout();
		});
		if (listener != null) {
			animator.addListener(listener);
		}
		animator.start();
	}

	/** The permission that reading the user's pictures needs on this Android version. */
	public static String getStoragePermission() {
		return Build.VERSION.SDK_INT >= 33 ? android.Manifest.permission.READ_MEDIA_IMAGES : android.Manifest.permission.READ_EXTERNAL_STORAGE;
	}

	/** Starts the intent's activity for a result when the context is an activity, else as a new task. */
	public static void startForResult(Context context, Intent intent, int requestCode) {
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, requestCode);
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/** The bitmap scaled so that its longer side is at most maxSide px. */
	public static android.graphics.Bitmap scaleBitmap(android.graphics.Bitmap bitmap, int maxSide) {
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		if (Math.max(w, h) <= maxSide) {
			return bitmap;
		}
		float f = (float) maxSide / Math.max(w, h);
		return android.graphics.Bitmap.createScaledBitmap(bitmap, Math.round(w * f), Math.round(h * f), true);
	}

	/** Shows the message under the text input layout of the id within root. */
	public static void showInputError(View root, int layoutId, @StringRes int message) {
		((com.google.android.material.textfield.TextInputLayout) root.findViewById(layoutId)).setError(root.getContext().getString(message));
	}

	public static void clearInputErrors(View root, int... layoutIds) {
		for (int id : layoutIds) {
			((com.google.android.material.textfield.TextInputLayout) root.findViewById(id)).setError(null);
		}
	}

	/** A post's time as the feed shows it ("5 min ago", ...). */
	public static String formatTimestamp(Context context, long timeMillis) {
		return android.text.format.DateUtils.getRelativeTimeSpanString(timeMillis, System.currentTimeMillis(), android.text.format.DateUtils.MINUTE_IN_MILLIS).toString();
	}

	public static void postOnMainThread(Runnable task) {
		MainApp.getInstance().getMainHandler().post(task);
	}

	/**
	 * Starts the activity of the intent through the launcher, which gets its result;
	 * analyticsLabel (a string resource, or -1 for none) names the launch as in launchActivity.
	 */
	public static void launchForResult(Context context, Intent intent, int analyticsLabel,
									   androidx.activity.result.ActivityResultLauncher<Intent> launcher) {
		if (analyticsLabel > 0) {
			com.cynerix.analytics.Analytics.track(context.getString(analyticsLabel));
		}
		launcher.launch(intent);
	}

	/** The signed-in user, exam and language, as the JSON argument a Flutter screen's entrypoint reads. */
	public static org.json.JSONObject getFlutterArgs() {
		org.json.JSONObject args = new org.json.JSONObject();
		try {
			args.put("userId", MainApp.getInstance().getUserId());
			args.put("name", MainApp.getInstance().getUserName());
			args.put("email", MainApp.getInstance().getUserEmail());
			args.put("token", MainApp.getInstance().getUserToken());
			args.put("examId", com.cynerix.modules.exam.ExamDataHelper.getInstance().getSelectedExamId());
			args.put("languageId", com.cynerix.modules.exam.ExamDataHelper.getInstance().getSelectedLanguageId());
			args.put("themeMode", MainApp.getInstance().getInt("pref_app_mode", 1));
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}
		return args;
	}

	/** The gateway an order is paid through, as the order request names it: Paytm for type 1, else Razorpay. */
	public static String getPaymentModeName(int paymentType) {
		return paymentType == 1 ? "PAYTM" : "RAZORPAY";
	}

	/** The line that asks the user to rate the app. */
	public static String getRatingMessage(Context context) {
		return context.getString(R.string.rating_message);
	}

	/**
	 * Opens the test pass (the Flutter test-pass screen) with the caller's parameters, handed over as
	 * one JSON text.
	 */
	public static void openTestPass(Activity activity, java.util.Map params) {
		java.util.ArrayList<String> data = new java.util.ArrayList<>();
		data.add(new com.google.gson.Gson().toJson(params));
		Intent intent = new Intent(activity, com.cynerix.modules.home.TestPassActivity.class);
		intent.putStringArrayListExtra("parcedData", data);
		launchActivity(activity, intent, -1);
	}

	/** A color resource's value under the given theme (null: the resources' own). */
	public static int getColorCompat(android.content.res.Resources resources, int id, android.content.res.Resources.Theme theme) {
		return androidx.core.content.res.ResourcesCompat.getColor(resources, id, theme);
	}

	/** An HTML fragment as a whole page for a web view: UTF-8, scaled to the device width. */
	public static String wrapHtml(String body) {
		return "<html><head><meta charset='utf-8'/><meta name='viewport' content='width=device-width, initial-scale=1'/></head><body>"
				+ (body == null ? "" : body) + "</body></html>";
	}

	/** The settings the app's content web views share: DOM storage, page fitted to the view's width. */
	public static void applyWebViewSettings(android.webkit.WebView webView) {
		android.webkit.WebSettings settings = webView.getSettings();
		settings.setDomStorageEnabled(true);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
	}

	/**
	 * Whether the course video can be played now: it has an address to play from, and its class (if
	 * scheduled) has started.
	 */
	public static boolean isVideoPlayable(com.cynerix.modules.videos.pojos.VideoItem video) {
		if (video == null) {
			return false;
		}
		boolean hasSource = video.isExternalUrl() || !TextUtils.isEmpty(video.getVideoUrl())
				|| !TextUtils.isEmpty(video.getVideoPath()) || !TextUtils.isEmpty(video.getUrl());
		return hasSource && video.getStartTime() <= System.currentTimeMillis();
	}

	/** How long ago the time was, as "5 minutes ago" (just now under a minute). */
	public static String formatTimeAgo(Context context, long timeMillis) {
		return android.text.format.DateUtils.getRelativeTimeSpanString(timeMillis, System.currentTimeMillis(),
				android.text.format.DateUtils.MINUTE_IN_MILLIS).toString();
	}

    /** The app's string of that id formatted with the arguments. */
    public static String getFormattedString(@StringRes int resId, Object... args) {
        return MainApp.getInstance().getString(resId, args);
    }

    public static String getStringRes(@StringRes int resId) {
        return MainApp.getInstance().getString(resId);
    }

    /** Whether both dates fall on the same calendar day (device time zone). */
    public static boolean isSameDay(java.util.Date first, java.util.Date second) {
        java.util.Calendar a = java.util.Calendar.getInstance();
        a.setTime(first);
        java.util.Calendar b = java.util.Calendar.getInstance();
        b.setTime(second);
        return a.get(java.util.Calendar.YEAR) == b.get(java.util.Calendar.YEAR)
                && a.get(java.util.Calendar.DAY_OF_YEAR) == b.get(java.util.Calendar.DAY_OF_YEAR);
    }

    /** Whether the first date's day is the second's or an earlier one. */
    public static boolean isBeforeOrSameDay(java.util.Date first, java.util.Date second) {
        return isSameDay(first, second) || first.before(second);
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    /** The text trimmed, or null when nothing is left. */
    public static String normalize(String text) {
        return isBlank(text) ? null : text.trim();
    }

    /** A large screen (sw600dp and up). */
    public static boolean isTablet() {
        return MainApp.getInstance().getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** The first letter of each word, upper-cased ("ram kumar" gives "RK"). */
    public static String getInitials(String name) {
        StringBuilder initials = new StringBuilder();
        if (name == null) return "";
        for (String word : name.trim().split("\\s+")) {
            if (!word.isEmpty()) initials.append(Character.toUpperCase(word.charAt(0)));
        }
        return initials.toString();
    }

    public static void runOnMainThread(Runnable runnable) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(runnable);
    }

    /** The flags with the bit at that position set to the value (0 or 1). */
    public static int setBit(int flags, int position, int value) {
        return value != 0 ? flags | (1 << position) : flags & ~(1 << position);
    }

    public static int setFlag(int flags, int position, int value) {
        return setBit(flags, position, value);
    }

    public static boolean isActivityFinishing(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /** Starts the activity; when nothing on the device handles the intent, shows that message. */
    public static void startActivitySafely(Activity activity, Intent intent, @StringRes int failureMessage) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, failureMessage, Toast.LENGTH_SHORT).show();
        }
    }

    /** Opens the address in the app that views it. */
    public static void openUri(Activity activity, Uri uri) {
        startActivitySafely(activity, new Intent(Intent.ACTION_VIEW, uri), R.string.something_went_wrong);
    }

    /** The app's own page in the store. */
    public static Intent getPlayStoreIntent(Context context) {
        return getStoreIntentForPackage(context, context.getPackageName());
    }

    /** The store page of an app, to install or update it. */
    public static Intent getStoreIntentForPackage(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /** Gives the orientation back to the sensor (after a forced landscape or portrait). */
    public static void resetOrientation(Activity activity) {
        activity.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    public static void setStatusBarColor(Activity activity, int colorRes) {
        activity.getWindow().setStatusBarColor(androidx.core.content.ContextCompat.getColor(activity, colorRes));
    }

    /** The text as a URL query value. */
    public static String encode(String text) {
        return Uri.encode(text == null ? "" : text);
    }

    // Live classes of a recorded course (times in ms).

    /** A live class's video. */
    public static boolean isLiveVideo(com.cynerix.modules.videos.pojos.VideoItem video) {
        return video != null && video.isScheduled();
    }

    /** A live class that starts today. */
    public static boolean isLiveToday(com.cynerix.modules.videos.pojos.VideoItem video) {
        return isLiveVideo(video) && video.getStartTime() > 0
                && isSameDay(new java.util.Date(video.getStartTime()), new java.util.Date());
    }

    /** A live class running now (started and not ended). */
    public static boolean isLiveNow(com.cynerix.modules.videos.pojos.VideoItem video) {
        long now = System.currentTimeMillis();
        return isLiveVideo(video) && video.getStartTime() > 0 && video.getStartTime() <= now
                && (video.getEndTime() <= 0 || now <= video.getEndTime());
    }

    /** A live class that has not started yet. */
    public static boolean isUpcomingLiveClass(com.cynerix.modules.videos.pojos.VideoItem video) {
        return isLiveVideo(video) && video.getStartTime() > System.currentTimeMillis();
    }

    /** The live classes among the videos. */
    public static List<com.cynerix.modules.videos.pojos.VideoItem> filterVideos(List<com.cynerix.modules.videos.pojos.VideoItem> videos) {
        List<com.cynerix.modules.videos.pojos.VideoItem> out = new ArrayList<>();
        for (com.cynerix.modules.videos.pojos.VideoItem video : videos) {
            if (isLiveVideo(video)) out.add(video);
        }
        return out;
    }

    /** The videos that start after that time. */
    public static List<com.cynerix.modules.videos.pojos.VideoItem> filterByTime(List<com.cynerix.modules.videos.pojos.VideoItem> videos, long time) {
        List<com.cynerix.modules.videos.pojos.VideoItem> out = new ArrayList<>();
        for (com.cynerix.modules.videos.pojos.VideoItem video : videos) {
            if (video.getStartTime() > time) out.add(video);
        }
        return out;
    }

    /** The videos by start time, earliest first. */
    public static List<com.cynerix.modules.videos.pojos.VideoItem> sortByTime(List<com.cynerix.modules.videos.pojos.VideoItem> videos) {
        List<com.cynerix.modules.videos.pojos.VideoItem> out = new ArrayList<>(videos);
        out.sort((a, b) -> Long.compare(a.getStartTime(), b.getStartTime()));
        return out;
    }

    /** The classes not yet ended at that time, earliest first, then the ended ones, latest first. */
    public static List<com.cynerix.modules.videos.pojos.VideoItem> arrangeByCurrentTime(List<com.cynerix.modules.videos.pojos.VideoItem> videos, long time) {
        List<com.cynerix.modules.videos.pojos.VideoItem> coming = new ArrayList<>();
        List<com.cynerix.modules.videos.pojos.VideoItem> past = new ArrayList<>();
        for (com.cynerix.modules.videos.pojos.VideoItem video : sortByTime(videos)) {
            long end = video.getEndTime() > 0 ? video.getEndTime() : video.getStartTime();
            if (end >= time) coming.add(video); else past.add(0, video);
        }
        coming.addAll(past);
        return coming;
    }

    /** The key a live class's video download is recorded under, apart from a course video's. */
    public static String toLiveVideoKey(String videoKey) {
        return "live_" + videoKey;
    }

    /** A video's id from its address: a YouTube link's v parameter, else the file name without extension. */
    public static String toVideoId(String url) {
        if (TextUtils.isEmpty(url)) return url;
        Uri uri = Uri.parse(url);
        String v = uri.isHierarchical() ? uri.getQueryParameter("v") : null;
        if (!TextUtils.isEmpty(v)) return v;
        String last = uri.getLastPathSegment();
        if (last == null) return url;
        int dot = last.lastIndexOf('.');
        return dot > 0 ? last.substring(0, dot) : last;
    }
	/** Whether a quiz state from the server means the user has attempted the quiz (finished or left to resume). */
	public static boolean isAttempted(String testState) {
		return "COMPLETED".equalsIgnoreCase(testState) || "INCOMPLETE".equalsIgnoreCase(testState);
	}

	/** Shares the app (its invitation text) through the share sheet. */
	public static void shareApp(android.app.Activity activity) {
		if (activity != null) {
			startShareIntent(activity, null, null);
		}
	}

	/** Runs the task off the calling thread. */
	public static void runAsync(Runnable task) {
		executeInBackground(task);
	}

	/** A group name of a package's e-books as the lists show it: "--ALL-GROUP--" is all groups, a blank one the rest. */
	public static String formatGroupName(String groupName) {
		if ("--ALL-GROUP--".equals(groupName)) {
			return getString(R.string.all_groups);
		}
		return isBlank(groupName) ? getString(R.string.other_groups) : groupName;
	}

    // ---- stream quality labels of the recorded-video screen (videos part)

    private static final int[] QUALITY_LABELS = {R.string.video_quality_low, R.string.video_quality_medium,
            R.string.video_quality_high, R.string.video_quality_hd};

    /** The label of a stream quality by its rank, lowest first (ranks past the last get the last). */
    public static int getQualityLabelRes(int rank) {
        return QUALITY_LABELS[Math.max(0, Math.min(rank, QUALITY_LABELS.length - 1))];
    }

	/** "5 minutes ago", "2 days ago", ...: how long before now [timeMillis] was. */
	public static String formatRelativeTime(Context context, long timeMillis) {
		return android.text.format.DateUtils.getRelativeTimeSpanString(timeMillis, System.currentTimeMillis(),
				android.text.format.DateUtils.MINUTE_IN_MILLIS).toString();
	}

	/** True when a class's video address is a bare YouTube video id (no scheme, no path) rather than a URL. */
	public static boolean isEmbedId(String videoUrl) {
		return videoUrl != null && !videoUrl.isEmpty() && !videoUrl.contains("/") && !videoUrl.contains(":");
	}

	/** The YouTube thumbnail of a video URL (watch?v=, youtu.be/ or embed/ form); "" when the URL names no video. */
	public static String getThumbnailUrl(String videoUrl) {
		if (videoUrl == null) {
			return "";
		}
		Uri uri = Uri.parse(videoUrl);
		String id = uri.isHierarchical() ? uri.getQueryParameter("v") : null;
		if (id == null && uri.getHost() != null && (uri.getHost().endsWith("youtu.be") || videoUrl.contains("/embed/"))) {
			id = uri.getLastPathSegment();
		}
		return id == null || id.isEmpty() ? "" : "https://img.youtube.com/vi/" + id + "/hqdefault.jpg";
	}

	/** Shares the text with the content's link (type and path, as ShareHelper builds it) and the image. */
	public static void shareContent(android.app.Activity activity, String contentType, String path, String contentId, String text,
									Bitmap image, String source) {
		String link = com.cynerix.share.ShareHelper.buildDeepLink(contentType, TextUtils.isEmpty(path) ? contentId : path);
		startShareIntent(activity, text + (link == null ? "" : link), image, source == null ? contentType : source);
	}

	/** A name to show for someone known only by a contact: the part of an e-mail before "@", else the contact. */
	public static String getDisplayName(String contact) {
		if (TextUtils.isEmpty(contact)) {
			return "";
		}
		int at = contact.indexOf('@');
		return at > 0 ? contact.substring(0, at) : contact;
	}

	/** A name with each word capitalized ("ravi kumar" gives "Ravi Kumar"). */
	public static String formatName(String name) {
		if (TextUtils.isEmpty(name)) {
			return "";
		}
		StringBuilder out = new StringBuilder();
		for (String word : name.trim().split("\\s+")) {
			if (out.length() > 0) {
				out.append(' ');
			}
			out.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
		}
		return out.toString();
	}

	/** The value, or the default when the value is null. */
	public static String getOrDefault(String defaultValue, String value) {
		return value == null ? defaultValue : value;
	}

	/** Shows the message under the text input layout of the id in the activity's screen. */
	public static void showInputError(Activity activity, int layoutId, @StringRes int message) {
		showInputError(activity.findViewById(android.R.id.content), layoutId, message);
	}

	/** Shows the message under the text input layout of the id within root. */
	public static void showError(View root, int layoutId, @StringRes int message) {
		showInputError(root, layoutId, message);
	}

	/** Clears the messages under the text input layouts of these ids within root. */
	public static void clearErrors(View root, int[] layoutIds) {
		clearInputErrors(root, layoutIds);
	}

	/** A user's name as a greeting shows it, each word capitalized. */
	public static String formatUserName(String name) {
		return formatName(name);
	}

	/** A display name (e.g. an exam category's) with each word capitalized. */
	public static String formatDisplayName(String name) {
		return formatName(name);
	}

	/** The colour of that resource id, in the context's theme. */
	public static int getColor(Context context, int id) {
		return androidx.core.content.ContextCompat.getColor(context, id);
	}

	/** Clears the messages under the text input layouts of these ids within root, if there is a root. */
	public static void clearErrors(View root, java.util.List<Integer> layoutIds) {
		if (root == null) {
			return;
		}
		for (int id : layoutIds) {
			clearInputErrors(root, id);
		}
	}
}
