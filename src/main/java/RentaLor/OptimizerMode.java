/*
 * Names three optimizer states: inactive, value propagation and optimized.
 */
package RentaLor;

enum OptimizerMode
{
    Inactive,

    ValuePropagation,

    Optimized
}
