/*
 * Holds one step's number, description and status as a mutable bean; the constructor sets all
 * three fields, and each getter and setter pair reads or replaces one field without any checks.
 */
package com.pririria.frameworkutility.ExecResultDump;

public class TestStep {
private int stepNo;
private String stepDescription;
private String stepStatus;

public TestStep(int stepCounter, String testDescription, String stepStatus) {
	this.stepNo= stepCounter;
	this.stepDescription = testDescription;
	this.stepStatus=stepStatus;
	
}
public int getStepNo() {
	return stepNo;
}

public void setStepNo(int stepNo) {
	this.stepNo = stepNo;
}

/**
 * Returns the stepDescription field; the accessor pair uses the name testDescription for it.
 */
public String getTestDescription() {
	return stepDescription;
}

public void setTestDescription(String testDescription) {
	this.stepDescription = testDescription;
}

public String getStepStatus() {
	return stepStatus;
}

public void setStepStatus(String stepStatus) {
	this.stepStatus = stepStatus;
}

}
