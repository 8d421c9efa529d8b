package com.eltator.oss;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A log row of one OSS upload: the local file, its md5 and where it can be downloaded.
 */
@Entity
public class OssUploadLogObj {
    @PrimaryKey(autoGenerate = true)
    public long id;
    public String filePath;
    public String md5;
    public String downloadedPath;
}
