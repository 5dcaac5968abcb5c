/*
 * Turns a file's bytes into a Base64 string. The path, File and stream overloads all end in
 * encode(FileInputStream), which reads the stream and closes it in a finally block.
 */
package com.jalberen.utils;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class Base64Util {

    /**
     * 将文件转成base64 字符串
     *
     * @param file
     * @return
     * @throws Exception
     *
     */

    public static String encode(File file) throws Exception {
        FileInputStream inputFile = new FileInputStream(file);
        return encode(inputFile);
    }


    public static String encodeFile(File file) {
        FileInputStream inputFile = null;
        try {
            inputFile = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            // Unlike encode(File), a missing file yields null instead of a thrown exception.
            return null;
        }
        return encode(inputFile);
    }

	/**
	* 将文件转成base64 字符串
	* @param   path文件路径
	* @return
	* @throws Exception
	 *
	 */
	public static String encode(String path) throws Exception  {
		FileInputStream inputFile = new FileInputStream(path);
		return encode(inputFile);
	}

	public static String encode(FileInputStream inputFile){
	    String result = null;
		try {
			// Reads the file in a single call into a buffer sized by available().
			byte[] buffer = new byte[inputFile.available()];
			inputFile.read(buffer);
			
			// DEFAULT flags break the output into lines; if reading fails, the result stays null.
			result = Base64.encodeToString(buffer, Base64.DEFAULT);
		} catch (Exception e){
			e.printStackTrace();
		}finally {
			try {
				inputFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	

}
