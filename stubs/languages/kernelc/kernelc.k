// Placeholder: stands for the KernelC semantics in K, which is not part of this repository.
// stubs/kompile only checks that this file exists.
