/*
 * Keeps lazily filled image caches for group numbers 0–7 and a cache of ANU animation data, all in
 * static arrays that init must create first. Before init, getImage and getAnimData return null.
 * getImage loads a PNG from a group-specific path on first request and restarts that slot's count.
 * Each call to releaseUnused ages every loaded image and drops any whose count reaches 2400, so
 * the next getImage loads it again.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * 资源缓存：统一管理所有图片资源的加载、释放与计数
 * <p>
 * 资源以 GROUP + ID 的两级结构组织。
 */
public final class ResourceCache {

	public static Image[] anuImages; // ANU 精灵图片缓存（GROUP 0）
	public static Image[] commonImages; // 通用图片缓存
	public static Image[] numImages; // 数字图片缓存
	public static Image[] headImages; // 头像图片缓存
	public static Image[] bulletImages; // 子弹图片缓存
	public static Image[] frameImages; // 边框图片缓存
	public static Image[] enemyImages; // 敌方图片缓存
	public static Image[] articleImages; // 物品图片缓存

	public static AnimData[] animData; // ANU 数据缓存
	/**
	 * The rows have the same lengths as the group arrays, so useCounts[g][id] tracks
	 * groupImages(g)[id]. A cache hit in getImage does not restart the count.
	 */
	public static short[][] useCounts; // 各资源加载后经过的计数（每组一个数组）

	/**
	 * 初始化所有资源缓存数组
	 */
	public static void init() {
		animData = new AnimData[20];
		anuImages = new Image[24];
		commonImages = new Image[20];
		numImages = new Image[20];
		headImages = new Image[20];
		bulletImages = new Image[20];
		frameImages = new Image[20];
		enemyImages = new Image[21];
		articleImages = new Image[20];
		useCounts = new short[8][];
		for (byte i = 0; i < useCounts.length; i++) {
			// This must follow the array assignments above, since groupImages(i) returns those
			// arrays.
			useCounts[i] = new short[groupImages(i).length];
		}
	}

	/**
	 * 加载单个图片资源
	 *
	 * @param group GROUP 编号
	 * @param id  资源 ID
	 * @return 加载的图片
	 */
	public static Image getImage(byte group, short id) {
		// A group outside 0–7 returns null.
		if (groupImages(group) == null) {
			return null;
		}
		try {
			if (groupImages(group)[id] == null) {
				switch (group) {
					case 0:
						groupImages(group)[id] = PngLoader
								.loadImage("/image/anuImage/anu" + id + ".png");
						break;
					case 1:
						groupImages(group)[id] = PngLoader
								.loadImage("/image/common" + id + ".png");

						break;
					case 2:
						groupImages(group)[id] = PngLoader
								.loadImage("/image/num" + id + ".png");
						break;
					case 3:
						groupImages(group)[id] = PngLoader
								.loadImage("/image/head" + id + ".png");
						break;
					case 4:
						groupImages(group)[id] = PngLoader
								.loadImage("/image/bullet/bullet" + id + ".png");
						break;
					case 5:
						groupImages(group)[id] = PngLoader
								.loadImage("/image/frame/frame" + id + ".png");
						break;
					case 6:
						groupImages(group)[id] = PngLoader
								.loadImage("/image/enemy/enemy" + id + ".png");
						break;
					case 7:
						groupImages(group)[id] = PngLoader.loadImage(
								"/image/article/article" + id + ".png");
						break;
				}
				// The count restarts only when the image is freshly loaded.
				useCounts[group][id] = 0;
				return groupImages(group)[id];
			}
		} catch (Exception e) {
			System.out.println("资源初始化ID下标可能越界，请检查是否初始化大小问题：GROUP:"
					+ group + "ID:" + id);
			e.printStackTrace();
		}

		return groupImages(group)[id];
	}

	/**
	 * 加载 ANU 精灵动画数据
	 *
	 * @param id ANU ID
	 * @return 加载的 AnimData
	 */
	public static AnimData getAnimData(short id) {
		if (animData == null) {
			return null;
		}
		// If loading throws, the slot stays null and a later call tries again.
		if (animData[id] == null) {
			try {
				animData[id] = MapLoader.loadMap("/anu/anu" + id + ".anu");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return animData[id];
		}
		return animData[id];
	}

	/**
	 * 根据 GROUP 获取对应图片数组
	 *
	 * @param group GROUP 编号
	 * @return 图片数组，GROUP 无效时返回 null
	 */
	private static Image[] groupImages(byte group) {
		switch (group) {
			case 0:
				return anuImages;
			case 1:
				return commonImages;
			case 2:
				return numImages;
			case 3:
				return headImages;
			case 4:
				return bulletImages;
			case 5:
				return frameImages;
			case 6:
				return enemyImages;
			case 7:
				return articleImages;
		}
		return null;
	}

	public static Image[] getImages(short[] anuIds) {
		Image[] result = new Image[anuIds.length];
		for (int i = 0; i < result.length; i++) {
			// Every id is looked up in group 0, so the result holds the images in the same order
			// as the ids.
			result[i] = getImage((byte) 0, anuIds[i]);
		}
		return result;
	}

	/**
	 * 释放长时间未重新加载的图片资源
	 */
	public static void releaseUnused() {
		for (byte i = 0; i < useCounts.length; i++) {
			for (byte j = 0; j < useCounts[i].length; j++) {
				// Empty slots are neither counted nor touched.
				if (groupImages(i)[j] != null) {
					useCounts[i][j]++;
					// 1200 × 2 = 2400 calls of releaseUnused after the load.
					if (useCounts[i][j] >= 1200 * 2) {
						useCounts[i][j] = 0;
						groupImages(i)[j] = null;
					}
				}
			}
		}
	}
}
