/*
 * Keeps the application's in-memory state in one eagerly created singleton reached through
 * Instance(): run and user parameters, photo settings, the current position, cached reference
 * lists and items that screens pass to one another. ReadConfig fills the run parameters and loads
 * user and photo settings, so it must run before code that reads them, such as request threads
 * taking the server URL from getUserSet when built. Getters hand out the live objects, and nothing
 * here synchronizes access, so all callers and threads share them. The Read*FromDB methods refill
 * cached lists in place.
 */
package com.zenvilio.followme.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.baidu.location.BDLocation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 程序的全局变量等数据信息,都存储在这里
 * 	注意不要直接从数据库中读取太多的数据,因为本信息会一直存在,导致虚拟机内存消耗,占用手机内存
 * 
 */
public class FDocument {

	/**
	 * Filled by ReadConfig with IMSI, IMEI and the init flag.
	 */
	private PMRun _runParam;
	private PMUserSet _userSet;
	private PMPhoto _photoParam; // 照片格式参数

	// 百度地图
	private BDLocation bdLocation;

	// 自动定位服务点
	private QCGpsPos _currentPos;

	// kind数据
	private List<TBCustKind> _kindList;

	// grade数据
	private List<TBCustGrade> _gradeList;

	// customer数据
	private List<TBCustomer> _custList;

	// product数据
	private List<TBProduct> _productList;

	// 产品类型
	private List<TBProductKind> _productKindList;

	// 稽查点
	private List<TBCheckPosition> _checkPosList;

	// 客户拜访
	private List<CustVisit> _visitList;

	// 选择的下单数据
	private List<GoodsItem> _selectGoodsItemList;

	private Bitmap bitmap;

	/**
	 * Null until a caller sets it.
	 */
	private CustVisit selectVisit;

	/**
	 * Initialized here, but the setters below replace the whole reference, so a list obtained
	 * earlier no longer reflects the document after a set.
	 */
	private List<FyWorkState> fyWorkStates = new ArrayList<FyWorkState>();
	private List<FyWorkItem> fyWorkItems = new ArrayList<FyWorkItem>();
	private List<FyWorkItemResult> fyWorkItemResults = new ArrayList<FyWorkItemResult>();
	private List<FyTravelItem> fyTravelItems = new ArrayList<FyTravelItem>();
	private List<FyMoney> fyMoneys = new ArrayList<FyMoney>();

	private List<FyProvince> fyProvinces = new ArrayList<FyProvince>();
    

    /**
     * Starts non-null, unlike selectVisit and bitmap, which stay null until set.
     */
    private FySearchAFLInfo fySearchAFLInfo = new FySearchAFLInfo();
	private String localVersionName;
	
	private List<FyCustomer> fyCustomers = new ArrayList<FyCustomer>();
	
	private List<FyMeetingType> fyMeetingTypes = new ArrayList<FyMeetingType>();
	
	private List<FyTravelCostKind> fyTravelCostKinds = new ArrayList<FyTravelCostKind>();
	public List<FyMoney> getFyMoneys() {
		return fyMoneys;
	}

	public void setFyMoneys(List<FyMoney> fyMoneys) {
		this.fyMoneys = fyMoneys;
	}

	public List<FyTravelCostKind> getFyTravelCostKinds() {
		return fyTravelCostKinds;
	}

	public void setFyTravelCostKinds(List<FyTravelCostKind> fyTravelCostKinds) {
		this.fyTravelCostKinds = fyTravelCostKinds;
	}

	public List<FyMeetingType> getFyMeetingTypes() {
		return fyMeetingTypes;
	}

	public void setFyMeetingTypes(List<FyMeetingType> fyMeetingTypes) {
		this.fyMeetingTypes = fyMeetingTypes;
	}

	public List<FyCustomer> getFyCustomers() {
		return fyCustomers;
	}

	public void setFyCustomers(List<FyCustomer> fyCustomers) {
		this.fyCustomers = fyCustomers;
	}

	public FySearchAFLInfo getFySearchAFLInfo() {
		return fySearchAFLInfo;
	}

	public void setFySearchAFLInfo(FySearchAFLInfo fySearchAFLInfo) {
		this.fySearchAFLInfo = fySearchAFLInfo;
	}

	public List<FyProvince> getFyProvinces() {
		return fyProvinces;
	}

	public void setFyProvinces(List<FyProvince> fyProvinces) {
		this.fyProvinces = fyProvinces;
	}

	public List<FyTravelItem> getFyTravelItems() {
		return fyTravelItems;
	}

	public void setFyTravelItems(List<FyTravelItem> fyTravelItems) {
		this.fyTravelItems = fyTravelItems;
	}

	public String getLocalVersionName() {
		return localVersionName;
	}

	public void setLocalVersionName(String localVersionName) {
		this.localVersionName = localVersionName;
	}

	public CustVisit getSelectVisit() {
		return selectVisit;
	}

	public void setSelectVisit(CustVisit selectVisit) {
		this.selectVisit = selectVisit;
	}

	public List<FyWorkItem> getFyWorkItems() {
		return fyWorkItems;
	}

	public void setFyWorkItems(List<FyWorkItem> fyWorkItems) {
		this.fyWorkItems = fyWorkItems;
	}

	public List<FyWorkItemResult> getFyWorkItemResults() {
		return fyWorkItemResults;
	}

	public void setFyWorkItemResults(List<FyWorkItemResult> fyWorkItemResults) {
		this.fyWorkItemResults = fyWorkItemResults;
	}

	private List<TRContact> trContacts = new ArrayList<TRContact>();

	public List<TRContact> getTrContacts() {
		return trContacts;
	}

	public void setTrContacts(List<TRContact> trContacts) {
		this.trContacts = trContacts;
	}

	/**
	 * Built during class initialization; with the private constructor this is the only instance.
	 */
	private static FDocument _instance = new FDocument();

	public static FDocument Instance() {
		return _instance;
	}
	
	

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public List<FyWorkState> getFyWorkStates() {
		return fyWorkStates;
	}

	public void setFyWorkStates(List<FyWorkState> fyWorkStates) {
		this.fyWorkStates = fyWorkStates;
	}

	public List<TRBuildState> getTrBuildStates() {
		return trBuildStates;
	}

	public void setTrBuildStates(List<TRBuildState> trBuildStates) {
		this.trBuildStates = trBuildStates;
	}

	public List<TRPhotoContent> getTrPhotoContents() {
		return trPhotoContents;
	}

	public void setTrPhotoContents(List<TRPhotoContent> trPhotoContents) {
		this.trPhotoContents = trPhotoContents;
	}

	public TRBuildInformation getTrBuildInformation() {
		return trBuildInformation;
	}

	public void setTrBuildInformation(TRBuildInformation trBuildInformation) {
		this.trBuildInformation = trBuildInformation;
	}

	public List<TRCurrentBuild> getTrCurrentBuilds() {
		return trCurrentBuilds;
	}

	public void setTrCurrentBuilds(List<TRCurrentBuild> trCurrentBuilds) {
		this.trCurrentBuilds = trCurrentBuilds;
	}

	/**
	 * Declared after the code that uses them, yet field initializers still run before the
	 * constructor body, so these lists are never null on a new instance.
	 */
	private List<TRMileStone> trMileStones = new ArrayList<TRMileStone>();
	private List<TRCurrentBuild> trCurrentBuilds = new ArrayList<TRCurrentBuild>();
	private TRBuildInformation trBuildInformation = new TRBuildInformation();

	private List<TRPhotoContent> trPhotoContents = new ArrayList<TRPhotoContent>();

	private List<TRBuildState> trBuildStates = new ArrayList<TRBuildState>();

	// 在线群组数据
	private List<onLineGroup> onLineGroups = new ArrayList<onLineGroup>();
	// 在线目标
	private List<onLineTarget> onLineTargets = new ArrayList<onLineTarget>();

	private String _version;

	/**
	 * Creates the lists that have no setters; they live as long as the singleton and are refilled
	 * in place, never replaced.
	 */
	private FDocument() {
		_runParam = new PMRun();
		_userSet = new PMUserSet();
		_photoParam = new PMPhoto();
		_currentPos = new QCGpsPos();

		_kindList = new ArrayList<TBCustKind>();
		_gradeList = new ArrayList<TBCustGrade>();
		_custList = new ArrayList<TBCustomer>();
		_productList = new ArrayList<TBProduct>();
		_productKindList = new ArrayList<TBProductKind>();
		_checkPosList = new ArrayList<TBCheckPosition>();
		_visitList = new ArrayList<CustVisit>();
		_selectGoodsItemList = new ArrayList<GoodsItem>();
	}

	public List<onLineGroup> getOnLineGroups() {
		return onLineGroups;
	}

	public void setOnLineGroups(List<onLineGroup> onLineGroups) {
		this.onLineGroups = onLineGroups;
	}

	public List<onLineTarget> getOnLineTargets() {
		return onLineTargets;
	}

	public void setOnLineTargets(List<onLineTarget> onLineTargets) {
		this.onLineTargets = onLineTargets;
	}

	public String get_version() {
		return _version;
	}

	public void set_version(String _version) {
		this._version = _version;
	}

	/**
	 * 程序运行参数
	 */
	public PMRun getRunParam() {
		return _runParam;
	}

	/**
	 * 用户设置参数
	 */
	public PMUserSet getUserSet() {
		return _userSet;
	}

	/**
	 * 照片格式参数
	 */
	public PMPhoto getPhotoParam() {
		return _photoParam;
	}

	/**
	 * 当前定位信息
	 */
	public QCGpsPos getCurrentPos() {
		return _currentPos;
	}

	public List<TBCustKind> getKindList() {
		return _kindList;
	}

	public List<TBCustGrade> getGradeList() {
		return _gradeList;
	}

	public List<TBCustomer> getCustomerList() {
		return _custList;
	}

	public List<TBProduct> getProductList() {
		return _productList;
	}

	public List<TBProductKind> getProductKindList() {
		return _productKindList;
	}

	public List<TBCheckPosition> getCheckPositionList() {
		return _checkPosList;
	}

	public List<CustVisit> getCustVisitList() {
		return _visitList;
	}

	/**
	 * Linear scan that returns the comment of the first kind whose code equals the argument, or an
	 * empty string when none matches; for kinds [B, A] and code "A", two entries are checked
	 * before A's comment is returned.
	 */
	public String getKindComment(String code) {
		for (TBCustKind k : _kindList) {
			if (k.getCode().equals(code)) {
				return k.getComment();
			}
		}
		return "";
	}

	/**
	 * Same first-match scan over grades, with an empty string when no grade code matches.
	 */
	public String getGradeComment(String code) {
		for (TBCustGrade g : _gradeList) {
			if (g.getCode().equals(code)) {
				return g.getComment();
			}
		}
		return "";
	}

	/**
	 * Device ids come from TelephonyManager, which needs the phone-state permission and may return
	 * null without a SIM; the init flag is set only after both settings reads finish.
	 */
	public void ReadConfig(Context cx) {
		TelephonyManager tm = (TelephonyManager) cx
				.getSystemService(Context.TELEPHONY_SERVICE);
		_runParam.setIMSI(tm.getSubscriberId());
		_runParam.setIMEI(tm.getDeviceId());

		_userSet.ReadUserSet(cx);
		_photoParam.ReadPhotoParam(cx);
		_runParam.setIsInit(true);

		Log.d(FConst.FOLLOWME, "Read Config Parameters");
	}

	/**
	 * Zeroes the start, end and span of both return-schedule windows in the FOLLOWME_CONFIG file;
	 * commit() writes synchronously and its result is ignored.
	 */
	public void ResetConfig(Context cx) {
		SharedPreferences sp = cx.getSharedPreferences(FConst.FOLLOWME_CONFIG,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor spe = sp.edit();
		spe.putInt(FConst.FOLLOWME_STARTTIME1, 0);
		spe.putInt(FConst.FOLLOWME_ENDTIME1, 0);
		spe.putInt(FConst.FOLLOWME_RETSPAN1, 0);

		spe.putInt(FConst.FOLLOWME_STARTTIME2, 0);
		spe.putInt(FConst.FOLLOWME_ENDTIME2, 0);
		spe.putInt(FConst.FOLLOWME_RETSPAN2, 0);
		spe.commit();
	}

	/**
	 * Formats gtime as local time text.
	 */
	public static String TimeToString(long gtime) {
		// The pattern leaves month and day unpadded but pads the 24-hour time; format(Object)
		// takes the long as epoch milliseconds, and a new formatter per call keeps concurrent
		// callers from sharing one.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d HH:mm:ss");
		return sdf.format(gtime);
	}

	/**
	 * Clears the cell-network fields of the shared current position, setting the numeric ids to 0
	 * and Wmcc to an empty string; other position fields are untouched.
	 */
	public void ReSetCellInfo() {
		_currentPos.setWsysid(0);
		_currentPos.setWnetid(0);
		_currentPos.setWbsid(0);
		_currentPos.setWbsc(0);
		_currentPos.setWbestpn(0);
		_currentPos.setWpzid(0);
		_currentPos.setWmcc("");
	}

	/**
	 * 读取客户数据
	 */
	public int ReadCustomerFromDB(Context cx) {
		// Reads into a temporary list first, then clears and refills _custList in place, so
		// references handed out by getCustomerList see the new rows; returns the new customer
		// count, 0 for an empty table.
		DBHelper dbh = new DBHelper(cx);

		ArrayList<TBCustomer> cl = new ArrayList<TBCustomer>();
		dbh.CustomerGetAll(cl);

		_custList.clear();
		for (TBCustomer t : cl) {
			_custList.add(t);
		}

		dbh.CleanUp();
		return _custList.size();
	}
	

	/**
	 * Shared slot read and written only through the two accessors below; null until set.
	 */
	private TBCustomer _editCustomer;

	public TBCustomer getEditCustomer() {
		return _editCustomer;
	}

	public void setEditCustomer(TBCustomer value) {
		_editCustomer = value;
	}

	public List<GoodsItem> getSelectGoodsItemList() {
		return _selectGoodsItemList;
	}

	public BDLocation getBdLocation() {
		return bdLocation;
	}

	public void setBdLocation(BDLocation bdLocation) {
		this.bdLocation = bdLocation;
	}
	
	/**
	 * Same in-place refill as the customer load, applied to check positions, but with no count
	 * returned.
	 */
	public void ReadTBCheckPositionFromDB(Context cx)
	{
		DBHelper dbh = new DBHelper(cx);

		List<TBCheckPosition> cl = new ArrayList<TBCheckPosition>();
		dbh.CheckPositionGet(cl);

		_checkPosList.clear();
		for (int i = 0; i < cl.size(); i++) {
			TBCheckPosition t = cl.get(i);
			_checkPosList.add(t);
		}
		dbh.CleanUp();
	}
}
