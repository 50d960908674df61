package com.data;

/**
 * Element type of the histogram lists in ViewPageZFAct and FragmentChartPGWBbase; those lists
 * are never filled, so it has no members.
 */
public class IntZFModel
{
}
