package kiv.util

object primitive {
  def map2[A, B, C](f: (A, B) => C, l1: List[A], l2: List[B]): List[C] = (l1 zip l2).map(f.tupled)
  def detintersection[A](l1: List[A], l2: List[A]): List[A] = l1.filter(l2.contains)
  def detunion[A](l1: List[A], l2: List[A]): List[A] = l1 ::: l2.filterNot(l1.contains)
  def detdifference[A](l1: List[A], l2: List[A]): List[A] = l1.filterNot(l2.contains)
  def mk_union[A](ls: List[List[A]]): List[A] = ls.foldLeft(List[A]())(detunion)
  /** (those that satisfy pred, the rest) */
  def divide[A](pred: A => Boolean, l: List[A]): (List[A], List[A]) = l.partition(pred)
  def FlatMap[A, B](f: A => List[B], l: List[A]): List[B] = l.flatMap(f)
  /** The 1-based position of x in l; fails where x is not in l. */
  def posfail[A](x: A, l: List[A]): Int = { val i = l.indexOf(x); if (i < 0) throw basicfuns.fail; i + 1 }
}
