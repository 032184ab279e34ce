/*
 * Plain data holder for one loan-log entry. It keeps int identifiers, a status code and three
 * times stored as strings exactly as received. Every field is zero or null until its setter is
 * called, and nothing here parses or checks a value.
 */
package com.britevik.yld.model;

/**
 * 一笔借款记录（Member_LoanLog 的 data）
 */
public class CashModel {
    private int ID;
    private String AddTime;
    private String LoanNO;
    private int LoanId;
    private int TermId;
    /**
     * PalyTime and RepayTime are never parsed, so they keep whatever format the caller stores, and
     * comparing them is plain text comparison.
     */
    private String PalyTime;
    private String RepayTime;
    /**
     * Status is an unchecked int; this class gives its values no meaning.
     */
    private int Status;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String AddTime) {
        this.AddTime = AddTime;
    }

    public String getLoanNO() {
        return LoanNO;
    }

    public void setLoanNO(String LoanNO) {
        this.LoanNO = LoanNO;
    }

    public int getLoanId() {
        return LoanId;
    }

    public void setLoanId(int LoanId) {
        this.LoanId = LoanId;
    }

    public int getTermId() {
        return TermId;
    }

    public void setTermId(int TermId) {
        this.TermId = TermId;
    }

    public String getPalyTime() {
        return PalyTime;
    }

    public void setPalyTime(String PalyTime) {
        this.PalyTime = PalyTime;
    }

    public String getRepayTime() {
        return RepayTime;
    }

    public void setRepayTime(String RepayTime) {
        this.RepayTime = RepayTime;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }
}
