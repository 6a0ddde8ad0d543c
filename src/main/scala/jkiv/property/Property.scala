/*
 * Observable value holder: := stores a new value and notifies listeners only when it differs by
 * !=. Single-argument listeners get the new value, then two-argument listeners get old and new.
 */
package jkiv.property

import scala.collection.mutable.ListBuffer

class Property[T](private var value: T) {
  private val listeners1 = ListBuffer[T=>Unit]()
  private val listeners2 = ListBuffer[(T,T)=>Unit]()

  def apply():T = value
  def := (newValue: T) {
    if (value != newValue) {
      val oldValue = value
      value = newValue
      listeners1.foreach( _(newValue) )
      listeners2.foreach( _(oldValue, newValue) )
    }
  }

  def += (listener: T=>Unit) {
    // A null listener would fail later, inside :=.
    assert(listener != null)
    listeners1 += listener
  }
  def += (listener: (T,T)=>Unit) {
    assert(listener != null)
    listeners2 += listener
  }

  def -= (listener: T=>Unit) {
    listeners1 -= listener
  }

  def -= (listener: (T,T)=>Unit) {
    listeners2 -= listener
  }
}

object Property {
  def apply[T](value: T): Property[T] = new Property[T](value)
}
