package kr.calnono.nurse.model;

/**
 * 네이버 지역검색 결과 한 건 (NMapFinder 의 목록 한 줄)
 */
public class NMapModel {

	private String title;
	private String address;
	private String telephone;
	/** 현재 위치에서의 거리 (km) */
	private double distance;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}
}
