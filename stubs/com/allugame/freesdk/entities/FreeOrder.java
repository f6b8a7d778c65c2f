package com.allugame.freesdk.entities;

/**
 * 替身：平台 SDK 的订单，保存四个值。
 */
public class FreeOrder {
    private String m_Title;
    private String m_CpOrderId;
    private float m_Money;
    private String m_CpInfo;

    public FreeOrder(String title, String cpOrderId, float money, String cpInfo) {
        m_Title = title;
        m_CpOrderId = cpOrderId;
        m_Money = money;
        m_CpInfo = cpInfo;
    }

    @Override
    public String toString() {
        return m_Title + ", " + m_CpOrderId + ", " + m_Money + ", " + m_CpInfo;
    }
}
