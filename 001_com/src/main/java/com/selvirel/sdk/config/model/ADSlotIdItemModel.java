package com.selvirel.sdk.config.model;

/**
 * One ad slot of an ADItemModel: the slot id, its ad type and the share of requests it serves, in
 * the keys of ADSlotModel.
 */
public class ADSlotIdItemModel extends ADSlotModel {
}
