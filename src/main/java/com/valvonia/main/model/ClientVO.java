/*
 * Describes a client installer offered by the server, with its file location, size, version and
 * release time, and decides whether it is newer than the running app. isHasNewVersion compares
 * versionNumber with the version name that BaseApplication reports. releaseDate and releaseTime
 * are two views of one moment: setting the string parses it into the timestamp, and reading the
 * string formats it back from the timestamp.
 */
package com.valvonia.main.model;

import com.valvonia.base.common.base.application.BaseApplication;
import com.valvonia.base.common.base.vo.BaseVO;
import com.valvonia.base.common.util.DateUtil;
import com.valvonia.base.common.util.StringUtil;

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

/**
 * Client information.
 */
public class ClientVO extends BaseVO {

    /**
     * Starts at 1 in a new instance, while every other field starts at its Java default of null or
     * 0.
     */
    private int    clientType = 1;

    /**
     * 文件路径
     */
    private String fullPath;

    private String domainPath;

    private String releaseDate;

    /**
     * 客户端文件的全路径 (就是安装包的下载路径)
     */
    private String filePath;

    /**
     * 客户端文件的唯一ID
     */
    private String fileId;

    /**
     * 客户端文件名
     */
    private String fileName;

    /**
     * 客户端文件名(简称)
     */
    private String fileShortName;

    /**
     * 文件大小
     */
    private long   fileSize;

    /**
     * Description
     */
    private String fileDesc;

    /**
     * 客户端版本号
     */
    private String versionNumber;

    /**
     * 是否是预发布版本
     */
    private int    isPrelease;

    /**
     * 预发布时间
     */
    private Timestamp releaseTime;

    /**
     * 文件类型
     */
    private int                         fileType;

    private List<ClientUpdateContentVO> lstClientUpdateContentVO;

    /**
     * 更新内容列表
     */
    public List<ClientUpdateContentVO> getLstClientUpdateContentVO() {
        return lstClientUpdateContentVO;
    }

    public void setLstClientUpdateContentVO(
            List<ClientUpdateContentVO> lstClientUpdateContentVO) {
        this.lstClientUpdateContentVO = lstClientUpdateContentVO;
    }

    /**
     * 是否有新的客户端版本
     */
    public boolean isHasNewVersion() {
        // Versions are compared part by part as whole numbers, a missing part counting as 0. For
        // example, server "2.1.0" and local "2.0.9" first differ at 1 > 0, so it returns true.
        boolean result = false;

        // When StringUtil.isEmpty reports the server version empty, the method returns false
        // without reading the local version.
        if (!StringUtil.isEmpty(versionNumber)) {
            String[] strLocalVersionNumber = BaseApplication.getInstance()
                                                            .getAppVersionName()
                                                            .split("\\.");
            String[] strServerVersionNumber = this.versionNumber.split("\\.");
            // Non-digit text, or a part beyond the int range on either side, makes
            // Integer.valueOf throw NumberFormatException.
            for (int i = 0; i < Math.max(strLocalVersionNumber.length, strServerVersionNumber.length); i++) {
                int iLocalVersion = i < strLocalVersionNumber.length ? Integer.valueOf(strLocalVersionNumber[i]) : 0;
                int iServerVersion = i < strServerVersionNumber.length ? Integer.valueOf(strServerVersionNumber[i]) : 0;

                // Only the first differing part decides. If every part is equal, as with local
                // "1.2" against server "1.2.0" (the missing third part counts as 0), the loop ends
                // and the result stays false.
                if (iServerVersion != iLocalVersion) {
                    result = iServerVersion > iLocalVersion;
                    break;
                }
            }
        }

        return result;
    }

    public String getFullPath() {
        return fullPath;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }

    public String getDomainPath() {
        return domainPath;
    }

    public void setDomainPath(String domainPath) {
        this.domainPath = domainPath;
    }

    /**
     * Recomputes the string from releaseTime on every call and overwrites the stored field, so a
     * value given to setReleaseDate comes back in yyyy-MM-dd form, and a later setReleaseTime
     * shows up here.
     */
    public String getReleaseDate() {

        this.releaseDate = DateUtil.formatDate(this.releaseTime, "yyyy-MM-dd");

        return releaseDate;
    }

    /**
     * Keeps both fields in step by parsing the string with DateUtil.convertToDate and storing the
     * result as a Timestamp; the stored string itself is replaced on the next getReleaseDate call.
     */
    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;

        Date   d = DateUtil.convertToDate(releaseDate);
        this.releaseTime = new Timestamp(d.getTime());
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileShortName() {
        return fileShortName;
    }

    public void setFileShortName(String fileShortName) {
        this.fileShortName = fileShortName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileDesc() {
        return fileDesc;
    }

    public void setFileDesc(String fileDesc) {
        this.fileDesc = fileDesc;
    }

    public String getVersionNumber() {
        return versionNumber;
    }

    public void setVersionNumber(String versionNumber) {
        this.versionNumber = versionNumber;
    }

    public int getIsPrelease() {
        return isPrelease;
    }

    public void setIsPrelease(int isPrelease) {
        this.isPrelease = isPrelease;
    }

    public Timestamp getReleaseTime() {
        return releaseTime;
    }

    /**
     * Changes only the timestamp, which is enough because the date string is derived from it when
     * read.
     */
    public void setReleaseTime(Timestamp releaseTime) {
        this.releaseTime = releaseTime;
    }

    public int getClientType() {
        return clientType;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }
}
