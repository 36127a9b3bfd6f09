/*
 * Builds and shows a OnekeyShare panel from the given text, link, image URL and title. When no
 * image URL is given, it supplies a local image path instead. That path is TEST_IMAGE if that file
 * exists; otherwise copyImage2Data writes the launcher icon to external storage and returns the
 * new path.
 */
package com.drabetro.share.onekey;

import android.app.Activity;
import android.os.Environment;

import share.customize.content.callback.ShareContentCustomizer;

import com.drabetro.wnnews.R;
import com.drabetro.ctmediacloud.util.StringUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ShareSDKUtils {

    /**
     * Optional local image path; when it is null, empty or the file is missing, the icon copy is
     * used.
     */
    static public String   TEST_IMAGE  = null;
    /**
     * Returns the written file's path, or "" when the file is missing afterwards or any exception
     * occurs.
     */
    public static String copyImage2Data(Integer resId,Activity activity) {
        String savePath = "";
        InputStream is = null;
        FileOutputStream fos = null;
        try{
            savePath = Environment.getExternalStorageDirectory().getPath()+ "/comcmstopwnnews"+"/home"+File.separator+"icon"+File.separator+"";

            File f = new File(savePath);
            if (!f.exists()) {
                f.mkdirs();
            }
            // Names each copy by timestamp, for example icon<millis>.png, so every call writes a
            // new name.
            savePath += "icon"+ System.currentTimeMillis()+".png";
            System.out.println(savePath);

            // 删除图片目录中旧的 png 文件
            File[] files=f.listFiles();
            // Removes every file whose path contains ".png" before the new copy is written, so
            // only the newest copy remains. If listFiles returns null, the resulting exception
            // makes the method return "".
            for (File f1:files)
            {
                if(f1.getAbsolutePath().contains(".png"))
                {
                    f1.delete();
                }
            }
            File newf=new File(savePath);
            if(newf.exists()){
                newf.delete();
            }

            is = activity.getResources().openRawResource(resId);
            fos = new FileOutputStream(savePath);
            byte[] buffer = new byte[8192];
            int count = 0;
            System.out.println("3");
            // read returns -1 at end of stream, which ends the loop.
            while ((count = is.read(buffer)) > 0) {
                fos.write(buffer, 0, count);
                System.out.println("4");
            }
            // Streams are closed here so the file is complete before the check; the finally
            // block's second close swallows IOException.
            fos.close();
            is.close();

            File newimg=new File(savePath);
            if(newimg.exists()){
                return savePath;
            }
            else return "";
        }
        catch(Exception e){
            e.printStackTrace();
            return "";
        }
        finally {
            closeQuietly(fos);
            closeQuietly(is);
        }
    }

    /**
     * Ignores null and any IOException from close.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
    @SuppressWarnings({ "deprecation", "unused" })
    public static void showShare(final Activity activity, boolean silent, String platform,
                                 String text, String href, String image, String title) {
        final OnekeyShare oks = new OnekeyShare();
        // Empty title falls back to the share string resource.
        if(StringUtils.isEmpty(title)){
            oks.setTitle(activity.getString(R.string.share));
        }else{
            oks.setTitle(title);
        }
        oks.setTitleUrl(href);
        oks.setText(text);
        oks.setImageUrl(image);
        // A local path is set only when no image URL was given; a non-empty URL is used alone.
        if(StringUtils.isEmpty(image)){
            if(StringUtils.isEmpty(TEST_IMAGE)){
                oks.setImagePath(copyImage2Data(R.drawable.ic_launcher,activity));
            }
            else
            {
                File f2 = new File(TEST_IMAGE);
                if(!f2.exists()){
                    oks.setImagePath(copyImage2Data(R.drawable.ic_launcher,activity));
                }
                else{
                    oks.setImagePath(TEST_IMAGE);
                }
            }
        }
        oks.setUrl(href);
        oks.setComment(activity.getString(R.string.share));
        oks.setSite(activity.getString(com.drabetro.wnnews.R.string.app_name));
        oks.setSiteUrl(href);
        oks.setVenueName("DRABETRO");
        oks.setVenueDescription("drabetro client is nice");
        oks.setSilent(silent);
        // A null platform leaves the platform unset on the panel.
        if (platform != null) {
            oks.setPlatform(platform);
        }
        oks.setShareContentCustomizeCallback(new ShareContentCustomizer());
        oks.show(activity);
    }

}
