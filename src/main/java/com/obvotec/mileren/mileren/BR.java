package com.obvotec.mileren.mileren;

/** Data-binding variable ids (generated-code form): the variables of certificate_item_layout. */
public class BR {
  /**
   * _all (0) is the id that marks every bound variable as changed at once.
   */
  public static final int _all = 0;
  public static final int subtitle = 1;
  public static final int title = 2;
}
