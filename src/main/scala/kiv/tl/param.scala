package kiv.tl

import kiv.mvmatch.Pat
import kiv.util.basicfuns

/** Parameter functions: they bind a rule's further metavariables from those its lemma matched. */
object param {
  type Paramfun = (Tlstate[_], Map[String, Any]) => LTLMT

  /** tst, given inpat's value, fails or gives a thunk whose value binds outpat. */
  def mksparam[A, B](inpat: Pat[A], outpat: Pat[B], tst: A => () => B): Paramfun = (st, mt) => {
    val thunk = tst(inpat.instantiate(mt))
    () => outpat.matches(thunk(), mt)
  }

  def mksparam_app[A, B](inpat: Pat[A], outpat: Pat[B], app: A => B): Paramfun =
    mksparam(inpat, outpat, (a: A) => () => app(a))

  /** Like mksparam, with tst given and its thunk giving a state, so fresh names reach the devinfo. */
  def mksparam_state[A, B](inpat: Pat[A], outpat: Pat[B], tst: Tlstate[A] => () => Tlstate[B]): Paramfun = (st, mt) => {
    val thunk = tst(st.setSt_obj(inpat.instantiate(mt)))
    () => outpat.matches(thunk().st_obj, mt)
  }

  def mksparam_tst[A](inpat: Pat[A], tst: A => Boolean): Paramfun = (st, mt) =>
    if (tst(inpat.instantiate(mt))) () => mt else throw basicfuns.fail
}
