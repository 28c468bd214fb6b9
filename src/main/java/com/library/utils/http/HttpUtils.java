package com.library.utils.http;

import com.library.utils.DebugUtils;
import com.library.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

  /**
   * 下载文件
   *
   * @param fileUrl  文件的下载地址
   * @param destPath 保存文件的目录
   * @param fileName 文件名
   */

  public static void downloadFile(String fileUrl, String destPath, String fileName,
                                  OnProgressListener listener) {
    // Blocks the calling thread for the whole download, and every listener call runs on that
    // thread. Do not call it on the main thread.
    try {
      listener.loading();

      // Nothing is downloaded unless the target folder exists or can be created. Otherwise the
      // result is fail(0).
      if (FileUtils.isCreateFile(destPath)) {
        File file = new File(destPath, fileName);
        // An existing file with this name is overwritten.
        OutputStream outputStream = new FileOutputStream(file);
        HttpURLConnection httpConn = (HttpURLConnection) new URL(fileUrl).openConnection();
        long file_size = httpConn.getContentLength();// 根据响应获取文件大小
        InputStream is = httpConn.getInputStream();

        byte[] buffer = new byte[1024];
        long countSize = 0;
        int size;

        while ((size = is.read(buffer)) != -1) {
          outputStream.write(buffer, 0, size);

          countSize += size;
          // Percentage of bytes read against Content-Length. For example, 512 of 2048 bytes
          // reports 25. With no length given (-1) or a zero length, no progress is reported.
          if (file_size > 0) {
            listener.progress((int) (countSize * 100 / file_size));
          }
        }

        is.close();
        outputStream.close();
        // success always receives null, never the saved path.
        listener.success(null);
      } else {
        listener.fail(0);
      }
    } catch (IOException e) {
      DebugUtils.logException(e);
      // Every failure reports error number 0.
      listener.fail(0);
    }
  }


  /**
   * 监听网络下载进度
   */
  public interface OnProgressListener {
    void loading();

    void progress(int percentage);

    void success(String strPath);

    void fail(int errorNo);
  }

}
