/*
 * Downloads a picture's zip archive. The task takes its URL from the picture's zipUrl and its
 * local path from FileUtils, is typed 1, and uses the shared Task download when run.
 */
package com.telsarel.babypaint.netcontrol;

import com.telsarel.babypaint.data.PictureData;
import com.telsarel.babypaint.utils.FileUtils;

public class PictureZipTask extends Task {

	/** 正在操作的图片信息 */
	private PictureData picture;

	public PictureZipTask(PictureData picture) {
		this.picture = picture;
		type        = 1;
		url         = picture.zipUrl;
		localPath   = FileUtils.getZipPath(picture);
	}

	public PictureData getPicture() {
        return picture;
    }

	@Override
	public void run() {
		download();
	}
}
