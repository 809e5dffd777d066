package kr.calnono.nurse.model;

import com.google.android.gms.maps.model.Marker;

/**
 * Google Places 검색 결과 한 건 (MapFinder 의 목록 한 줄)
 */
public class GooglePlace {

	private String name;
	private String rating;
	private double lat;
	private double lng;
	/** 현재 위치에서의 거리 (km) */
	private double distance;
	/** "YES", "NO" 또는 "Not Known" */
	private String openNow;
	private String vicinity;
	/** 상세정보 요청에 쓰는 reference */
	private String refer;
	private String tel;
	/** 지도에 찍힌 이 장소의 마커 */
	private Marker marker;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public void setOpenNow(String openNow) {
		this.openNow = openNow;
	}

	public String getVicinity() {
		return vicinity;
	}

	public void setVicinity(String vicinity) {
		this.vicinity = vicinity;
	}

	public String getRefer() {
		return refer;
	}

	public void setRefer(String refer) {
		this.refer = refer;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public Marker getMarker() {
		return marker;
	}

	public void setMarker(Marker marker) {
		this.marker = marker;
	}
}
