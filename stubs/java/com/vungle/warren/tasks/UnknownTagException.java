// Stand-in for the Vungle job error thrown for a tag no job is bound to.
package com.vungle.warren.tasks;

public class UnknownTagException extends Exception {
}
