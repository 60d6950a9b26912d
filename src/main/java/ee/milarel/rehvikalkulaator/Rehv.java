/*
 * Holds one tyre record: season, car make, model, the engines it fits, and size data such as
 * width, series, rim, li and si, plus further codes and flags. All of these are set and read only
 * through plain getters and setters. MarkFragment reads the size fields to build result rows, and
 * toString formats them into one size line.
 */
package ee.milarel.rehvikalkulaator;

public class Rehv {
	private String season;
	private String car;
	private String model;
	/**
	 * A tyre can list several engines, so this field holds an array. The setter stores the
	 * caller's array itself, not a copy.
	 */
	private String[] engine;
	private String p_lt;
	private String width;
	private String series;
	private String rim;
	private String li;
	private String si;
	private String axle;
	private String rf_xl_c;
	private String pr;
	private String x4;
	/**
	 * Unlike the String fields, which default to null until set, these flags default to false.
	 */
	private boolean is_base;
	private boolean zr;
	private boolean r;
	
	public String getSeason() {
		return season;
	}
	public void setSeason(String season) {
		this.season = season;
	}
	public String getCar() {
		return car;
	}
	public void setCar(String car) {
		this.car = car;
	}
	public String getModel() {
		return model;
	}
	public void setModel(String model) {
		this.model = model;
	}
	public String[] getEngine() {
		return engine;
	}
	public void setEngine(String[] engine) {
		this.engine = engine;
	}
	public String getP_lt() {
		return p_lt;
	}
	public void setP_lt(String p_lt) {
		this.p_lt = p_lt;
	}
	public String getWidth() {
		return width;
	}
	public void setWidth(String width) {
		this.width = width;
	}
	public String getSeries() {
		return series;
	}
	public void setSeries(String series) {
		this.series = series;
	}
	public String getRim() {
		return rim;
	}
	public void setRim(String rim) {
		this.rim = rim;
	}
	public String getLi() {
		return li;
	}
	public void setLi(String li) {
		this.li = li;
	}
	public String getSi() {
		return si;
	}
	public void setSi(String si) {
		this.si = si;
	}
	public String getAxle() {
		return axle;
	}
	public void setAxle(String axle) {
		this.axle = axle;
	}
	public String getRf_xl_c() {
		return rf_xl_c;
	}
	public void setRf_xl_c(String rf_xl_c) {
		this.rf_xl_c = rf_xl_c;
	}
	public String getPr() {
		return pr;
	}
	public void setPr(String pr) {
		this.pr = pr;
	}
	public String getX4() {
		return x4;
	}
	public void setX4(String x4) {
		this.x4 = x4;
	}
	public boolean isIs_base() {
		return is_base;
	}
	public void setIs_base(boolean is_base) {
		this.is_base = is_base;
	}
	public boolean isZr() {
		return zr;
	}
	public void setZr(boolean zr) {
		this.zr = zr;
	}
	public boolean isR() {
		return r;
	}
	public void setR(boolean r) {
		this.r = r;
	}
	
	@Override
	public String toString() {
		// Formats width/series, 'R', rim, a space and li, then '/si' only when si is non-empty.
		// For example, 205, 55, 16, 91 and V give '205/55R16 91/V', and the same values with an
		// empty si give '205/55R16 91'. si must be set before this is called, since equals is
		// called on it; other unset parts print as 'null'.
		return getWidth()+"/"+getSeries()+"R"+getRim()+" "+getLi()+(getSi().equals("")?"":("/"+getSi()));
	}
}
