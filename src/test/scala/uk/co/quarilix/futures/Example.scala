/*
 * Combines a future with an option through fo and a future with an Either through fe, then turns
 * each back into a future and prints it after waiting at most five seconds.
 */
package uk.co.quarilix.futures

import scala.concurrent.{Await, Future}
import scala.concurrent.ExecutionContext.Implicits.global
import scala.concurrent.duration._
import Futures._

object Example {
  def main(args: Array[String]): Unit = {
    val sum = for {
      a <- fo(Future(20))
      b <- fo(Option(22))
    } yield a + b
    val doubled = for {
      n <- fe[String, Int](Future(21))
      m <- fe[String, Int](Right(n * 2))
    } yield m
    // Per the tests, close runs the block and keeps the value, so this prints 42 (20 + 22).
    val closed = ToFuture(sum).close(println("closed"))
    println(Await.result(closed, 5.seconds))
    println(Await.result(ToFuture(doubled), 5.seconds))
  }
}
