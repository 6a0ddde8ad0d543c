package jkiv

import java.util.concurrent.{LinkedBlockingQueue, TimeUnit}

import kiv.communication.Command

/**
 * The dialogs' channel to the prover, which runs in the same JVM: the dialogs send their answers,
 * the prover side takes them in order.
 */
object KIVSystem {
  private val commands = new LinkedBlockingQueue[Command]()

  def sendKIV(command: Command) { commands.put(command) }

  /** The next command, waiting up to millis for one. */
  def receiveKIV(millis: Long): Option[Command] = Option(commands.poll(millis, TimeUnit.MILLISECONDS))
}
