/*
 * Holds the configuration of one measurement point as a serializable data object: its identity
 * (ID, full long path, description, units, type), paired enable flags and limit values for the
 * high and low alarm and warning thresholds, history reporting settings, and an extended ID and
 * description. Field initializers supply defaults, and the constructors either keep them or
 * overwrite them. All access after construction goes through plain getters and setters with no
 * validation or cross-field checks.
 */
package cn.ralmero.appsoft.jrt.model;

import java.io.Serializable;

public class PointInfo implements Serializable{

	/**
	 * 测点信息
	 */
	private static final long serialVersionUID = -3035724779620391002L;
	private String pointId;//测点ID 
	private String longId;//长测点全路径
	private String desc;	//测点描述
	private String units;//工程单位
	private String pointType;//I AI O AO OD DD
	
	
	/**
	 * Leaves every field at its declared initializer: identity and extended fields are null, alarm
	 * flags are false, reportHistory is true, forcePeriod is 60 and historyExpireDays is 9999.
	 */
	public PointInfo() {
		super();
	}
	
	/**
	 * Sets only the identity and extended fields, so alarm and history settings keep their
	 * initializer defaults; for example, getForcePeriod() then returns 60.
	 */
	public PointInfo(String pointId, String longId, String desc, String units,
			String pointType,String extendedId,String extendedDesc) {
		super();
		this.pointId = pointId;
		this.longId = longId;
		this.desc = desc;
		this.units = units;
		this.pointType = pointType;		
		this.extendedId=extendedId;
		this.extendedDesc=extendedDesc;
	}
	/**
	 * Arguments are positional and alternate between Boolean and Double of the same types, so
	 * swapping two of them still compiles; the order must match the assignments below. A null
	 * argument is stored as null and replaces the field default.
	 */
	public PointInfo(String pointId, String longId, String desc, String units,
			String pointType,Boolean isReportAlarm,Integer alermPriority,String digitalAlarm,String digitalNorm
			,Boolean highoorEnabled,Double highoorValue,Boolean highAlarmEnabled,Double highAlarmValue
			,Boolean highWarningEnabled,Double highWarningValue,Boolean lowWarningEnabled,Double lowWarningValue
			,Boolean lowAlarmEnabled,Double lowAlarmValue,Boolean lowoorEnabled,Double lowoorValue
			,Boolean reportHistory,Boolean reportForceHistory,Integer forcePeriod,Integer minimumPeriod
			,Integer historyExpireDays,Double historyDeadBand,Integer ptSecGroup,String extendedId,String extendedDesc) {
		super();
		this.pointId = pointId;
		this.longId = longId;
		this.desc = desc;
		this.units = units;
		this.pointType = pointType;
		// Field initializers run right after super() and before these assignments, even though the
		// fields are declared further down, so each value passed here wins over its default.
		this.isReportAlarm=isReportAlarm;
		this.alermPriority=alermPriority;
		this.digitalAlarm=digitalAlarm;
		this.digitalNorm=digitalNorm;
		this.highoorEnabled=highoorEnabled;
		this.highoorValue=highoorValue;
		this.highAlarmEnabled=highAlarmEnabled;
		this.highAlarmValue=highAlarmValue;
		this.highWarningEnabled=highWarningEnabled;
		this.highWarningValue=highWarningValue;
		this.lowWarningEnabled=lowWarningEnabled;
		this.lowWarningValue=lowWarningValue;
		this.lowAlarmEnabled=lowAlarmEnabled;
		this.lowAlarmValue=lowAlarmValue;
		this.lowoorEnabled=lowoorEnabled;
		this.lowoorValue=lowoorValue;
		this.reportHistory=reportHistory;
		this.reportForceHistory=reportForceHistory;
		this.forcePeriod=forcePeriod;
		this.minimumPeriod=minimumPeriod;
		this.historyExpireDays=historyExpireDays;
		this.historyDeadBand=historyDeadBand;
		this.ptSecGroup=ptSecGroup;
		this.extendedId=extendedId;
		this.extendedDesc=extendedDesc;
	}
	/**
	 * The fields use wrapper types, so they can hold null after the full constructor or a setter
	 * is given null; a caller that unboxes such a value gets a NullPointerException.
	 */
	private Boolean isReportAlarm=false;//布尔型 是否报警 缺省是false
	private Integer alermPriority=0;//整形  报警优先级 缺省是0
	/**
	 * Alarm and normal states are held as the strings "0" and "1", not as numbers or booleans, so
	 * comparisons must be string comparisons.
	 */
	private String digitalAlarm="0";//报警状态
	private String digitalNorm="1";//正常状态
	/**
	 * Each threshold is a flag paired with the value on the next line, and the value defaults to
	 * 0.0 whether or not its flag is set, so a 0.0 limit alone does not show that the threshold is
	 * used.
	 */
	private Boolean highoorEnabled=false;//布尔型  高高限 缺省是false
	/**
	 * Setting a value does not turn on its flag, and turning on a flag does not check the value,
	 * so both must be set to configure a threshold.
	 */
	private Double highoorValue=0.0;
	private Boolean highAlarmEnabled=false;//布尔型  高限 缺省是false
	private Double highAlarmValue=0.0;
	private Boolean highWarningEnabled=false;//布尔型  过高警告 缺省是false
	private Double  highWarningValue=0.0;
	private Boolean lowWarningEnabled=false;//布尔型  过低警告 缺省是false
	private Double  lowWarningValue=0.0;
	private Boolean lowAlarmEnabled=false;//布尔型  低限 缺省是false
	private Double  lowAlarmValue=0.0;
	private Boolean lowoorEnabled=false;//布尔型 低低限报警 缺省是false
	private Double  lowoorValue=0.0;
	
	/**
	 * Unlike the other flags in this class, history reporting defaults to true, so a point built
	 * with the short constructors has it on.
	 */
	private Boolean reportHistory=true;//布尔型   缺省是true
	private Boolean reportForceHistory=false;//布尔型 缺省是false 
	/**
	 * Together with reportForceHistory, which defaults to false; nothing here ties the two
	 * together, so this period is stored even while forced history is off.
	 */
	private Integer forcePeriod=60;//整形 缺省是60
	private Integer minimumPeriod=0;//整形 缺省是0
	/**
	 * Defaults to 9999 days; the setter stores any Integer, including zero, negative numbers or
	 * null, unchanged.
	 */
	private Integer historyExpireDays=9999;//整形 缺省是9999天
	private Double  historyDeadBand=0.0;//双精度数 缺省时0 
	private Integer ptSecGroup=0;//安全组 缺省时0
	/**
	 * Has no initializer, so it stays null unless a constructor or the setter gives it a value.
	 */
	private String extendedId;   //扩展ID
	private String extendedDesc; //扩展描述
	public String getPointId() {
		return pointId;
	}
	public void setPointId(String pointId) {
		this.pointId = pointId;
	}
	public String getLongId() {
		return longId;
	}
	public void setLongId(String longId) {
		this.longId = longId;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getUnits() {
		return units;
	}
	public void setUnits(String units) {
		this.units = units;
	}
	public String getPointType() {
		return pointType;
	}
	public void setPointType(String pointType) {
		this.pointType = pointType;
	}
	/**
	 * The getter is named with the field's "is" prefix, so bean tools that match getter names to
	 * properties see a property named isReportAlarm rather than reportAlarm.
	 */
	public Boolean getIsReportAlarm() {
		return isReportAlarm;
	}
	public void setIsReportAlarm(Boolean isReportAlarm) {
		this.isReportAlarm = isReportAlarm;
	}
	public Integer getAlermPriority() {
		return alermPriority;
	}
	public void setAlermPriority(Integer alermPriority) {
		this.alermPriority = alermPriority;
	}
	public String getDigitalAlarm() {
		return digitalAlarm;
	}
	public void setDigitalAlarm(String digitalAlarm) {
		this.digitalAlarm = digitalAlarm;
	}
	public String getDigitalNorm() {
		return digitalNorm;
	}
	public void setDigitalNorm(String digitalNorm) {
		this.digitalNorm = digitalNorm;
	}
	public Boolean getHighoorEnabled() {
		return highoorEnabled;
	}
	public void setHighoorEnabled(Boolean highoorEnabled) {
		this.highoorEnabled = highoorEnabled;
	}
	public Double getHighoorValue() {
		return highoorValue;
	}
	public void setHighoorValue(Double highoorValue) {
		this.highoorValue = highoorValue;
	}
	public Boolean getHighAlarmEnabled() {
		return highAlarmEnabled;
	}
	public void setHighAlarmEnabled(Boolean highAlarmEnabled) {
		this.highAlarmEnabled = highAlarmEnabled;
	}
	public Double getHighAlarmValue() {
		return highAlarmValue;
	}
	public void setHighAlarmValue(Double highAlarmValue) {
		this.highAlarmValue = highAlarmValue;
	}
	public Boolean getHighWarningEnabled() {
		return highWarningEnabled;
	}
	public void setHighWarningEnabled(Boolean highWarningEnabled) {
		this.highWarningEnabled = highWarningEnabled;
	}
	public Double getHighWarningValue() {
		return highWarningValue;
	}
	public void setHighWarningValue(Double highWarningValue) {
		this.highWarningValue = highWarningValue;
	}
	public Boolean getLowWarningEnabled() {
		return lowWarningEnabled;
	}
	public void setLowWarningEnabled(Boolean lowWarningEnabled) {
		this.lowWarningEnabled = lowWarningEnabled;
	}
	public Double getLowWarningValue() {
		return lowWarningValue;
	}
	public void setLowWarningValue(Double lowWarningValue) {
		this.lowWarningValue = lowWarningValue;
	}
	public Boolean getLowAlarmEnabled() {
		return lowAlarmEnabled;
	}
	public void setLowAlarmEnabled(Boolean lowAlarmEnabled) {
		this.lowAlarmEnabled = lowAlarmEnabled;
	}
	public Double getLowAlarmValue() {
		return lowAlarmValue;
	}
	public void setLowAlarmValue(Double lowAlarmValue) {
		this.lowAlarmValue = lowAlarmValue;
	}
	public Boolean getLowoorEnabled() {
		return lowoorEnabled;
	}
	public void setLowoorEnabled(Boolean lowoorEnabled) {
		this.lowoorEnabled = lowoorEnabled;
	}
	public Double getLowoorValue() {
		return lowoorValue;
	}
	public void setLowoorValue(Double lowoorValue) {
		this.lowoorValue = lowoorValue;
	}
	public Boolean getReportHistory() {
		return reportHistory;
	}
	public void setReportHistory(Boolean reportHistory) {
		this.reportHistory = reportHistory;
	}
	public Boolean getReportForceHistory() {
		return reportForceHistory;
	}
	public void setReportForceHistory(Boolean reportForceHistory) {
		this.reportForceHistory = reportForceHistory;
	}
	/**
	 * Returns the stored wrapper directly, so the result can be null after setForcePeriod(null).
	 */
	public Integer getForcePeriod() {
		return forcePeriod;
	}
	public void setForcePeriod(Integer forcePeriod) {
		this.forcePeriod = forcePeriod;
	}
	public Integer getMinimumPeriod() {
		return minimumPeriod;
	}
	public void setMinimumPeriod(Integer minimumPeriod) {
		this.minimumPeriod = minimumPeriod;
	}
	public Integer getHistoryExpireDays() {
		return historyExpireDays;
	}
	public void setHistoryExpireDays(Integer historyExpireDays) {
		this.historyExpireDays = historyExpireDays;
	}
	public Double getHistoryDeadBand() {
		return historyDeadBand;
	}
	public void setHistoryDeadBand(Double historyDeadBand) {
		this.historyDeadBand = historyDeadBand;
	}
	public Integer getPtSecGroup() {
		return ptSecGroup;
	}
	public void setPtSecGroup(Integer ptSecGroup) {
		this.ptSecGroup = ptSecGroup;
	}
	public String getExtendedId() {
		return extendedId;
	}
	public void setExtendedId(String extendedId) {
		this.extendedId = extendedId;
	}
	public String getExtendedDesc() {
		return extendedDesc;
	}
	/**
	 * Like every setter here, it assigns the argument without any check, so the object keeps
	 * whatever value is passed in.
	 */
	public void setExtendedDesc(String extendedDesc) {
		this.extendedDesc = extendedDesc;
	}
	
	
	

}
