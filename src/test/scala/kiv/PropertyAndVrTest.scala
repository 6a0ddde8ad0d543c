/*
 * Checks when a Property calls its listeners, and that a vr keeps a stack of bindings per thread.
 */
package kiv

import org.junit.Assert._
import org.junit.Test

import jkiv.property.Property
import kiv.basic.Typeerror
import kiv.rewrite.vr

class PropertyAndVrTest {
  @Test def propertyNotifiesOnChangeInOrder() {
    val p = Property(1)
    val calls = scala.collection.mutable.ListBuffer[String]()
    val two: (Int, Int) => Unit = (o, n) => calls += s"two $o $n"
    val one: Int => Unit = n => calls += s"one $n"
    p += two
    p += one
    p += one
    // Assigning the current value calls nobody; on a change, each registration of one runs before
    // two.
    p := 1
    p := 2
    assertEquals(List("one 2", "one 2", "two 1 2"), calls.toList)
    p -= one
    p -= two
    calls.clear()
    p := 3
    assertEquals(List("one 3"), calls.toList)
    assertEquals(3, p())
  }

  @Test def vrStacksPerThread() {
    val v = vr[Int]("v")
    v.push(1)
    v.push(2)
    // set replaces the top binding, so one pop brings back 1.
    v.set(3)
    assertEquals(3, v.eval())
    var other: Any = null
    // The new thread sees no binding.
    val t = new Thread(() => other = try v.eval() catch { case e: Typeerror => e })
    t.start(); t.join()
    assertEquals(Typeerror(List("variable not bound in rewrite code", "v")), other)
    v.pop()
    assertEquals(1, v.eval())
    v.pop()
    try { v.eval(); fail() } catch { case _: Typeerror => }
  }
}
