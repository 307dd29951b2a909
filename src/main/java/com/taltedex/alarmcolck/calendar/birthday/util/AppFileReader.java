/*
 * Reads a text file from the app's files directory and returns its content as one string. A bare
 * name is resolved against a fixed data/data path.
 */
package com.taltedex.alarmcolck.calendar.birthday.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;

public class AppFileReader {

	// 解析文件路径
	public static String resolvePath(String fName) {

		return getAppFilePath(fName);

	}

	/**
	 * 读取文件
	 */
	public static String readFileText(String path) {

		String result = "";
		path = resolvePath(path);

		try {
			File file = new File(path);
			FileInputStream fin = new FileInputStream(file);
			try {
			InputStreamReader inputStreamReader = new InputStreamReader(fin);
			BufferedReader reader = new BufferedReader(inputStreamReader);
			String str;

			result = "";

			// readLine drops line terminators, so lines are joined with no separator. On any error
			// the stack trace is printed and whatever was read so far is returned. That is empty
			// when the file cannot be opened.
			while ((str = reader.readLine()) != null) {
				result += str;
			}

			reader.close();
			inputStreamReader.close();
			} finally {
				fin.close();
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 获得App中创建文件的路径
	 */
	public static String getAppFilePath(String fName) {
		return "data/data/com.taltedex.alarmcolck/files/" + fName;
	}

}
