/*
 * Nested generic types where Main passes its type parameter to Model, so getData returns T without
 * a cast.
 */
package com.bea.workshop.wls.ui.resources.sandbox;

public class GenericsTest {
  private interface DataType {}

  private interface Model<T2 extends DataType> {
    T2 getData();
  }

  public class Main<T extends DataType> {
    private Model<T> fModel;

    public void setModel(Model<T> model) {
      fModel = model;
    }

    public T getData() {
      return fModel.getData();
    }
  }
}
