/*
 * Closes temporal-logic sequents whose formula already appears among the environment's conjuncts,
 * rewriting it to true, or whose negation does, rewriting it to false. member_con searches the
 * conjunction tree, and the two test functions use it to guard one primitive rule each. Each rule
 * is exposed as a Tlrule offering one named, deferred application and as a direct state function,
 * and prop_ax combines the true and false forms.
 */
package kiv.tl
import kiv.expr.Expr
import kiv.expr.exprfuns.mkneg
import kiv.mvmatch.{PatExpr, PatTlseq}
import kiv.signature.globalsig
import kiv.tl.genrule._
import kiv.tl.operatorfct._
import kiv.tl.param._
import kiv.util.basicfuns._

object ax {

  /**
   * Only non-conjunction leaves are compared with equals, so a conjunctive phi never matches: with
   * env a∧b, phi a∧b is compared against a and b only.
   */
  def member_con(phi:Expr,env:Expr):Boolean =
    if(!env.conp) phi.equals(env)
    else member_con(phi,env.fma1) || member_con(phi,env.fma2)

  def ax_true_tst(in:Tlseq):Boolean = {
    // Literal true or false formulas raise fail(), so goals that are already decided are not
    // matched.
    val env = in.tlseq_env; val phi = in.tlseq_expr; if(phi.falsep || phi.truep) throw(fail()); member_con(phi,env) }

  val ax_true0:Primtlrule[Tlseq,Tlseq,LTLMT] =
    pprimrule(
      "ax true",PatTlseq(globalsig.envmv,globalsig.phimv),
      PatTlseq(globalsig.envmv,globalsig.bool_true),
      mksparam_tst(PatTlseq(globalsig.envmv,globalsig.phimv),ax_true_tst))

  val ax_true:Tlrule[Tlseq,Tlseq] = {
    def ax_true_fun(state:Tlstate[Tlseq]):List[(String,()=>Tlstate[Tlseq])]  = {
      // The test runs right away and may throw, while the application waits in the thunk.
      val rulearg = ax_true0.primr_testfunc(state)
      List((ax_true0.primr_name,() => ax_true0.primr_appfunc(state,rulearg)))
    }
    Tlrule[Tlseq,Tlseq](ax_true0.primr_hash,ax_true0.primr_name,ax_true_fun)
  }

  def ax_true_fun(state:Tlstate[Tlseq]):Tlstate[Tlseq] = { val rulearg = ax_true0.primr_testfunc(state); ax_true0.primr_appfunc(state,rulearg)}

  def ax_primmlem_pre(name:String,lem:PatExpr) =
    primr_set_name(name,primr_mlem_pre(name,lem,rfun_opt(ax_true_fun)))

  def ax_primpmlem_pre(name:String,lem:PatExpr,sparam:Paramfun) =
    primr_set_name(name,primr_pmlem_pre(name,lem,sparam,rfun_opt(ax_true_fun)))


  def ax_false_tst(in:Tlseq):Boolean = {
    // The same check applied to mkneg(phi): env c∧¬p makes phi p rewrite to false.
    val env = in.tlseq_env; val phi = in.tlseq_expr; if(phi.falsep || phi.truep) throw(fail()); member_con(mkneg(phi),env) }

  val ax_false0:Primtlrule[Tlseq,Tlseq,LTLMT] =
    pprimrule(
      "ax false",PatTlseq(globalsig.envmv,globalsig.phimv),
      PatTlseq(globalsig.envmv,globalsig.bool_false),
      mksparam_tst(PatTlseq(globalsig.envmv,globalsig.phimv),ax_false_tst))

  val ax_false:Tlrule[Tlseq,Tlseq] = {
    def ax_false_fun(state:Tlstate[Tlseq]):List[(String,()=>Tlstate[Tlseq])]  = {
      val rulearg = ax_false0.primr_testfunc(state)
      List((ax_false0.primr_name,() => ax_false0.primr_appfunc(state,rulearg)))
    }
    Tlrule[Tlseq,Tlseq](ax_false0.primr_hash,ax_false0.primr_name,ax_false_fun)
  }

  def ax_false_fun(state:Tlstate[Tlseq]):Tlstate[Tlseq] = {val rulearg = ax_false0.primr_testfunc(state); ax_false0.primr_appfunc(state,rulearg)}

  val prop_ax = r_set_name("ax",r_or2(ax_true,ax_false))
  def prop_ax_fun(state:Tlstate[Tlseq]):Tlstate[Tlseq] = rfun_or2(ax_true_fun,ax_false_fun)(state)

}
