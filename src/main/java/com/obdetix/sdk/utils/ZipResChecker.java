package com.obdetix.sdk.utils;

import android.content.Context;

import com.obdetix.sdk.log.KLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipResChecker {
    public static final String BASE_NAME = "";

    private static final String CLASS_NAME = "ZipResChecker";

    private static final String BASE_FILE_ASSET_PATH = "" + BASE_NAME;

    /**
     * Only checks that the file exists, not what it contains.
     */
    public static boolean checkBaseRes(Context context) {
        File baseFile = new File(context.getCacheDir() + File.separator + BASE_NAME);
        return baseFile.exists();
    }

    /**
     * Copies the bundled asset into the cache directory. The result is whatever copyFile2Path
     * reports.
     */
    public static boolean releaseBaseRes(Context context) {
        String targetPath = context.getCacheDir() + File.separator;
        return CommonUtil.copyFile2Path(context, BASE_FILE_ASSET_PATH, targetPath);
    }

    /**
     * Returns false if the zip is missing, if the target cannot be created, or if an IOException
     * occurs. Entries skipped for "../" do not count as failures.
     */
    public static boolean unzip(String zipFilePath, String targetPath) {
        KLog.debug(CLASS_NAME, "unzip",
                String.format("压缩文件=%s，目标路径=%s", zipFilePath, targetPath));
        boolean unZip = false;
        File zipFile = new File(zipFilePath);
        if (!zipFile.exists()) {
            return unZip;
        }
        File targetFile = new File(targetPath);
        // An existing target is accepted as it is. mkdirs also creates any missing parent
        // directories.
        if (targetFile.exists() || targetFile.mkdirs()) {
            unZip = true;
        } else {
            KLog.debug(CLASS_NAME, "unzip", "解压结束，结果: " + unZip);
            return unZip;
        }
        ZipInputStream zipInputStream = null;
        try {
            zipInputStream = new ZipInputStream(new FileInputStream(zipFile));
            byte[] buffer = new byte[1024];
            ZipEntry zipEntry;
            FileOutputStream out = null;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                // skip entries that could escape the target directory
                if (zipEntry.getName().indexOf("../") != -1) {
                    continue;
                }
                if (zipEntry.isDirectory()) {
                    File zipFolder = new File(targetFile.getAbsolutePath() + File.separator
                            + zipEntry.getName());
                    zipFolder.mkdirs();
                } else {
                    try {
                        File unzipFile = new File(targetFile.getAbsoluteFile() + File.separator
                                + zipEntry.getName());
                        // Passing false overwrites any existing file instead of appending to it.
                        out = new FileOutputStream(unzipFile, false);
                        int count;
                        // read returns -1 at the end of the current entry, so this loop copies
                        // exactly one entry.
                        while ((count = zipInputStream.read(buffer)) > 0) {
                            out.write(buffer, 0, count);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        // a failed entry aborts the whole extraction
                        unZip = false;
                        break;
                    } finally {
                        StreamUtil.close(out);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            unZip = false;
        } finally {
            StreamUtil.close(zipInputStream);
        }
        KLog.debug(CLASS_NAME, "unzip", "解压结束，结果: " + unZip);

        return unZip;
    }

    /**
     * Closing the ZipInputStream in finally also closes the caller's stream, so the caller cannot
     * reuse it afterwards.
     */
    public static boolean unzip(InputStream inputStream, String targetPath) {
        KLog.debug(CLASS_NAME, "unzip",
                String.format("目标路径=%s", targetPath));
        boolean unZip = false;
        File targetFile = new File(targetPath);
        if (targetFile.exists() || targetFile.mkdirs()) {
            unZip = true;
        } else {
            KLog.debug(CLASS_NAME, "unzip", "解压结束，结果: " + unZip);
            return unZip;
        }
        ZipInputStream zipInputStream = null;
        try {
            zipInputStream = new ZipInputStream(inputStream);
            byte[] buffer = new byte[1024];
            ZipEntry zipEntry;
            FileOutputStream out = null;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                // skip entries that could escape the target directory
                if (zipEntry.getName().indexOf("../") != -1) {
                    continue;
                }
                if (zipEntry.isDirectory()) {
                    File zipFolder = new File(targetFile.getAbsolutePath() + File.separator
                            + zipEntry.getName());
                    zipFolder.mkdirs();
                } else {
                    try {
                        File unzipFile = new File(targetFile.getAbsoluteFile() + File.separator
                                + zipEntry.getName());
                        out = new FileOutputStream(unzipFile, false);
                        int count;
                        while ((count = zipInputStream.read(buffer)) > 0) {
                            out.write(buffer, 0, count);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        // a failed entry aborts the whole extraction
                        unZip = false;
                        break;
                    } finally {
                        StreamUtil.close(out);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            unZip = false;
        } finally {
            StreamUtil.close(zipInputStream);
        }
        KLog.debug(CLASS_NAME, "unzip", "解压结束，结果: " + unZip);

        return unZip;
    }

    /**
     * Extracts only entries whose names end with one of the given suffixes. Returns true once the
     * whole archive has been walked, even if individual files failed to write.
     */
    public static boolean unzip(Context context, ArrayList<String> suffixPathList,
            String targetPath) {
        ZipInputStream buildinZipInputStream = null;
        boolean unZip = false;
        try {
            // prefer the released copy in the cache, fall back to the bundled asset
            if (checkBaseRes(context)) {
                buildinZipInputStream = new ZipInputStream(new FileInputStream(
                        context.getCacheDir() + File.separator));
            } else {
                InputStream assetStream = context.getAssets().open(BASE_NAME);
                buildinZipInputStream = new ZipInputStream(assetStream);
            }
            File resourceFile = new File(targetPath);
            if (!resourceFile.exists()) {
                // The result of mkdirs is ignored. If creation fails, the writes below fail one by
                // one.
                resourceFile.mkdirs();
            }

            byte[] buffer = new byte[1024];
            FileOutputStream out = null;
            ZipEntry zipEntry;
            while ((zipEntry = buildinZipInputStream.getNextEntry()) != null) {
                // skip entries that could escape the target directory
                if (zipEntry.getName().indexOf("../") != -1) {
                    continue;
                }

                // The first matching suffix consumes the entry's data. Any later suffix that also
                // matches the same entry gets an empty file, because the stream is already at the
                // end of that entry.
                for (String suffix : suffixPathList) {
                    if (!zipEntry.getName().endsWith(suffix)) {
                        continue;
                    }
                    try {
                        // Only the last path segment of the suffix is used, with its leading slash
                        // kept. For example, "res/img/logo.png" gives "/logo.png", so matches are
                        // flattened into targetPath. A suffix without "/" makes lastIndexOf return
                        // -1, and substring then throws StringIndexOutOfBoundsException, which the
                        // IOException handlers do not catch.
                        String fileName = suffix.substring(suffix.lastIndexOf("/"),
                                suffix.length());

                        File unzipFile = new File(targetPath + File.separator + fileName);
                        out = new FileOutputStream(unzipFile, false);
                        int count;
                        while ((count = buildinZipInputStream.read(buffer)) > 0) {
                            out.write(buffer, 0, count);
                        }
                    } catch (IOException e) {
                        // A failed file does not stop the walk and does not change the result.
                        e.printStackTrace();
                    } finally {
                        StreamUtil.close(out);
                    }
                }
            }
            unZip = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            StreamUtil.close(buildinZipInputStream);
        }

        return unZip;
    }
}
