/*
 * Carries thirteen separate int student counts, each with its own getter and setter, all starting
 * at zero until set. Nothing ties one field to another: the class checks no value, so negative or
 * inconsistent counts are stored exactly as given.
 */
package com.zalnenex.modle;

public class StudentStatistics { private int feStuCount;
private int manStuCount;
private int tenStuCount;
private int oneStuCount;
private int fifStuCount;
private	int fhStuCount;
/**
 * sumStuCount is a stored value, not computed from the other counts. For example, after
 * setManStuCount(3) on a fresh object, getSumStuCount() still returns 0 until a caller sets the
 * total itself.
 */
private int sumStuCount;
private int monthStuCount;
private int thStuCount;
private int thirdStuCount;
private int twoStuCount;
private int twenStuCount;
private int forStuCount;
public int getManStuCount() {
	return manStuCount;
}
public void setManStuCount(int manStuCount) {
	this.manStuCount = manStuCount;
}
public int getFeStuCount() {
	return feStuCount;
}
public void setFeStuCount(int feStuCount) {
	this.feStuCount = feStuCount;
}
public int getMonthStuCount() {
	return monthStuCount;
}
public void setMonthStuCount(int monthStuCount) {
	this.monthStuCount = monthStuCount;
}
public int getThStuCount() {
	return thStuCount;
}
public void setThStuCount(int thStuCount) {
	this.thStuCount = thStuCount;
}
public int getThirdStuCount() {
	return thirdStuCount;
}
public void setThirdStuCount(int thirdStuCount) {
	this.thirdStuCount = thirdStuCount;
}
public int getTwoStuCount() {
	return twoStuCount;
}
public void setTwoStuCount(int twoStuCount) {
	this.twoStuCount = twoStuCount;
}
public int getTwenStuCount() {
	return twenStuCount;
}
public void setTwenStuCount(int twenStuCount) {
	this.twenStuCount = twenStuCount;
}
public int getFhStuCount() {
	return fhStuCount;
}
public void setFhStuCount(int fhStuCount) {
	this.fhStuCount = fhStuCount;
}
public int getForStuCount() {
	return forStuCount;
}
public void setForStuCount(int forStuCount) {
	this.forStuCount = forStuCount;
}
public int getTenStuCount() {
	return tenStuCount;
}
public void setTenStuCount(int tenStuCount) {
	this.tenStuCount = tenStuCount;
}
public int getOneStuCount() {
	return oneStuCount;
}
public void setOneStuCount(int oneStuCount) {
	this.oneStuCount = oneStuCount;
}
public int getSumStuCount() {
	return sumStuCount;
}
/**
 * Accepts any int as the total with no comparison against the other fields, so keeping it in step
 * is left to the caller.
 */
public void setSumStuCount(int sumStuCount) {
	this.sumStuCount = sumStuCount;
}
public int getFifStuCount() {
	return fifStuCount;
}
public void setFifStuCount(int fifStuCount) {
	this.fifStuCount = fifStuCount;
}

}
