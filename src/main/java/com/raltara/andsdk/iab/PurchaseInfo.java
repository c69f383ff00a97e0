package com.raltara.andsdk.iab;

import java.util.HashMap;

/**
 * Every field starts as an empty string, so toMap and toString yield "" rather than null unless a
 * caller assigns null, as PurchaseResultHandler may for purchaseData.
 */
public final class PurchaseInfo {
    
    // Basic transaction information
    public String tradeId = "";
    public String productId = "";
    public String receipt = "";
    public String transactionId = "";
    public String extra = "";
    
    // Amount and currency information
    public String amount = "";
    public String currencyCode = "";

    /**
     * PurchaseResultHandler fills these from the store's price text and currency.
     * ConsumeVerifyCallback parses originalAmount as the tracked price.
     */
    public String originalAmount = "";
    public String originalCurrencyCode = "";
    
    // User account information
    public String accountId = "";
    public String serverId = "";
    public String serverName = "";
    public String roleId = "";
    public String roleName = "";

    
    // System information
    public String tradeVersion = "";
    public String uuid = "";
    public String storeKitType = "";
    
    // Payment and order information
    public String payId = "";
    public String originalId = "";

    public String storeType = "";

    // Purchase data
    public String purchaseData = "";

    /**
     * Converts the PurchaseInfo object to a HashMap for serialization
     * 
     * @return A HashMap containing all PurchaseInfo fields as key-value pairs
     */
    public final HashMap toMap() {
        // Each field is stored under its own field name. A new field must be added here to appear
        // in the cached map.
        HashMap map = new HashMap<>();
        
        // Basic transaction information
        map.put("tradeId", this.tradeId);
        map.put("productId", this.productId);
        map.put("receipt", this.receipt);
        map.put("transactionId", this.transactionId);
        map.put("extra", this.extra);
        
        // Amount and currency information
        map.put("amount", this.amount);
        map.put("currencyCode", this.currencyCode);
        map.put("originalAmount", this.originalAmount);
        map.put("originalCurrencyCode", this.originalCurrencyCode);
        
        // User account information
        map.put("accountId", this.accountId);
        map.put("serverId", this.serverId);
        map.put("serverName", this.serverName);
        map.put("roleId", this.roleId);
        map.put("roleName", this.roleName);
        
        // System information
        map.put("tradeVersion", this.tradeVersion);
        map.put("uuid", this.uuid);
        map.put("storeKitType", this.storeKitType);
        
        // Payment and order information
        map.put("payId", this.payId);
        map.put("originalId", this.originalId);
        
        // Store type information
        map.put("storeType", this.storeType);
        
        // Purchase data
        map.put("purchaseData", this.purchaseData);
        
        // A new map is built on each call.
        return map;
    }

    /**
     * Returns a string representation of the PurchaseInfo object
     * 
     * Provides a concise string representation focusing on the most important fields
     * for debugging and logging purposes.
     * 
     * @return A string representation containing key PurchaseInfo fields
     */
    @Override
    public final String toString() {
        // Only five fields are printed. receipt, purchaseData and the account fields are left out.
        return "PurchaseInfo{" +
                "tradeId='" + this.tradeId + '\'' +
                ", productId='" + this.productId + '\'' +
                ", transactionId='" + this.transactionId + '\'' +
                ", amount='" + this.amount + '\'' +
                ", currencyCode='" + this.currencyCode + '\'' +
                '}';
    }
}
