package kiv.rewrite

import kiv.basic.Typeerror
import scala.reflect.Manifest

// Represents rewriting variables.
// Each thread keeps its own stack of bindings for the variable.
case class vr[+T](name: String)(implicit m : Manifest[T]) extends C[T]
{
  val  klass = m.runtimeClass

  /**
   * Every thread starts with an empty stack, so a variable is unbound in a thread until that
   * thread pushes a value.
   */
  private val _stack = new ThreadLocal[List[Any]] { override def initialValue() = Nil }
  def stack = _stack.get
  def stack_= (v : List[Any]) { _stack.set(v) }

  // Pushes a new value onto the stack.
  def push[S >: T]( x : S ) {
    stack = x::stack
  }

  // Replaces the top of the stack: first it pops the existing value
  // and then pushes the new one on top.
  def set[S >: T]( x: S ) {
    // On an empty stack, tail throws, so set needs a prior push.
    stack = ( x::( stack.tail ) )
  }

  // Pops the stack discarding the most recent value
  def pop() = {
    stack = stack.tail
  }

  // Return value of the variable; fails if the variable is not bound.
  def eval() = {
    if( stack.isEmpty )
      throw(Typeerror(List("variable not bound in rewrite code",name)))
    // The cast is unchecked, because T is erased at runtime.
    stack.head.asInstanceOf[T]
  }
}
