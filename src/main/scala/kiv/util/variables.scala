package kiv.util

import kiv.expr.Xov
import kiv.tl.Devinfo

object variables {
  /** A name from base that is not forbidden: base itself if free, else base0, base1, ... */
  private def fresh(base: String, forbidden: Set[String]) = {
    val stem = base.reverse.dropWhile(_.isDigit).reverse
    (Iterator(base) ++ Iterator.from(0).map(stem + _)).find(!forbidden.contains(_)).get
  }

  private def renew(vars: List[Xov], forbidden: List[Xov], name: Xov => String): List[Xov] =
    vars.foldLeft((List[Xov](), forbidden.map(_.name).toSet)) { case ((done, taken), v) =>
      val n = fresh(name(v), taken)
      (Xov(n) :: done, taken + n)
    }._1.reverse

  /** Each forbidden variable gets a fresh one of its kind; the others stay. */
  def get_new_vars_if_needed(vars: List[Xov], forbidden: List[Xov]): List[Xov] = {
    val bad = vars.filter(forbidden.contains)
    val news = renew(bad, forbidden ::: vars, _.name)
    vars.map(v => if (bad.contains(v)) news(bad.indexOf(v)) else v)
  }

  /** A static variable for each of vars, avoiding forbidden and what devinfo holds; devinfo then holds them. */
  def get_new_static_vars_if_needed(vars: List[Xov], forbidden: List[Xov], devinfo: Devinfo): List[Xov] = {
    val news = renew(vars, forbidden ::: devinfo.usedvars, _.name.capitalize)
    devinfo.usedvars = devinfo.usedvars ::: news
    news
  }
}
