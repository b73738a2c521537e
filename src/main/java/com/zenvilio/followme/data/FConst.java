/*
 * Collects string keys for values stored in SharedPreferences, together with the application
 * title, a log tag and one integer constant. The keys cover server addresses, background service
 * control, two return-schedule windows, leave requests, tracking, photo options and build-site
 * data. FOLLOWME_CONFIG names the preferences file in which FDocument.ResetConfig writes the
 * schedule keys.
 */
package com.zenvilio.followme.data;

/**
 * 程序所有常量定义
 * 比如所有SharedPerference的KEY等等
 */
public class FConst {
	/**
	 * Display title text rather than a key.
	 */
	public static final String FAPPTITLE = "外勤助手";

	/**
	 * Also the log tag that FDocument.ReadConfig writes under.
	 */
	public static final String FOLLOWME = "FOLLOWME";

	// 用户设置
	public static final String FOLLOWME_ADMINPWD = "FOLLOWME_ADMINPWD";
	// 上传地址
	public static final String FOLLOWME_SVRURL = "FOLLOWME_SVRURL";
	/**
	 * Keys are matched by their string value, so changing a string here leaves values saved under
	 * the old key unread.
	 */
	public static final String FOLLOWME_SPNUMBER = "FOLLOWME_SPNUMBER";
	// 更新地址
	public static final String FOLLOWME_UPDATEURL = "FOLLOWME_UPDATEURL";

	public static final String FOLLOWME_FACTORY = "FOLLOWME_FACTORY";

	public static final String FOLLOWME_BAIDUSVR = "FOLLOWME_BAIDUSVR";

	// 后台服务控制
	public static final String FOLLOWME_ISRUNSERVICE = "FOLLOWME_ISRUNSERVICE";

	// 后台回传的梯度
	public static final String FOLLOWME_RETSPAN1 = "FOLLOWME_RETSPAN1";
	/**
	 * Each window is a start, an end and a span key; ResetConfig writes 0 to all six.
	 */
	public static final String FOLLOWME_STARTTIME1 = "FOLLOWME_STARTTIME1";
	public static final String FOLLOWME_ENDTIME1 = "FOLLOWME_ENDTIME1";
	public static final String FOLLOWME_RETSPAN2 = "FOLLOWME_RETSPAN2";
	public static final String FOLLOWME_STARTTIME2 = "FOLLOWME_STARTTIME2";
	public static final String FOLLOWME_ENDTIME2 = "FOLLOWME_ENDTIME2";

	// 基站变化后如何回传
	public static final String FOLLOWME_CHANGENO = "FOLLOWME_CHANGENO";

	public static final String FOLLOWME_SIMNO = "FOLLOWME_SIMNO";

	// 轨迹回传的间隔（次数）
	public static final String FOLLOWME_RETCOUNT = "FOLLOWME_RETCOUNT";

	// 全球定位模式
	public static final String FOLLOWME_ISALLGPSPOS = "FOLLOWME_ISALLGPSPOS";

	// 是否基建模式
	public static final String FOLLOWME_ISBUILDMODEL = "FOLLOWME_ISBUILDMODEL";

	// 是否请假
	public static final String FOLLOWME_ISASKFORLEAVE = "FOLLOWME_ISASKFORLEAVE";

	// 请假的开始和结束时间
	public static final String FOLLOWME_AFLSTARTTIME = "FOLLOWME_AFLSTARTTIME";

	public static final String FOLLOWME_AFLENDTIME = "FOLLOWME_AFLENDTIME";

	// 请假的事由
	public static final String FOLLOWME_AFLTHING = "FOLLOWME_AFLTHING";

	// 请假的备注
	public static final String FOLLOWME_AFLREMARK = "FOLLOWME_AFLREMARK";

	public static final String FOLLOWME_BWORKTRACK = "FOLLOWME_BWORKTRACK";

	// 扫描间隔
	public static final String FOLLOWME_SCANSPAN = "FOLLOWME_SCANSPAN";

	// 定位点抖动距离
	public static final String FME_CheckPosDistance = "FME_CHECKPOSDISTANCE";

	// 客户距离
	public final static String FME_CustomerDistance = "FME_CUSTOMERDISTANCE";

	// 轨迹回传其它参数
	public static final String FOLLOWME_TRACKSPAN = "FOLLOWME_TRACKSPAN";
	public static final String FOLLOWME_TRACKCOUNT = "FOLLOWME_TRACKCOUNT";

	// 上次选择的出差开始地点
	public static final String FOLLOWME_FYSTARTDEST = "FOLLOWME_FYSTARTDEST";
	
	// 上次选择的出差目的地
	public static final String FOLLOWME_FYENDDEST = "FOLLOWME_FYENDDEST";

	// 百度定位
	public final static int Million = 1000000;

	public static final String FOLLOWME_PHOTOWIDTH = "FOLLOWME_PHOTOWIDTH";

	public static final String FOLLOWME_PHOTOHEIGHT = "FOLLOWME_PHOTOHEIGHT";

	public static final String FOLLOWME_PHOTOEFFECT = "FOLLOWME_PHOTOEFFECT";

	public static final String FOLLOWME_PHOTOWHITE = "FOLLOWME_PHOTOWHITE";

	public static final String FOLLOWME_PHOTOSCENE = "FOLLOWME_PHOTOSCENE";

	public static final String FOLLOWME_PHOTOFLASH = "FOLLOWME_PHOTOFLASH";

	public static final String FOLLOWME_PHOTOAUTOFOCUS = "FOLLOWME_PHOTOAUTOFOCUS";

	public static final String FOLLOWME_PHOTOURL = "FOLLOWME_PHOTOURL";

	public static final String FOLLOWME_FYSTARTTRAVELTIME = "FOLLOWME_FYSTARTTRAVELTIME";

	/**
	 * Build-site id, name and coordinates are stored as four separate keys.
	 */
	public static final String FOLLOWME_BUILDID = "FOLLOWME_BUILDID";

	public static final String FOLLOWME_BUILDNAME = "FOLLOWME_BUILDNAME";

	public static final String FOLLOWME_BUILDLONGITUDE = "FOLLOWME_BUILDLONGITUDE";

	public static final String FOLLOWME_BUILDLATITUDE = "FOLLOWME_BUILDLATITUDE";

	public static final String FOLLOWME_ISARRIVE = "FOLLOWME_ISARRIVE";

	/**
	 * Name of the preferences file itself, not a key within it; ResetConfig opens it with
	 * MODE_PRIVATE.
	 */
	public static final String FOLLOWME_CONFIG = "FOLLOWME_CONFIG";

}
