// Stand-in for the Chartboost SDK: load errors (the stand-in never fails).
package com.chartboost.sdk.Model;

public class CBError
{
    public enum CBImpressionError
    {
    }
}
